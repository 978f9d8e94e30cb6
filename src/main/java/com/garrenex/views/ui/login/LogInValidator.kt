package com.garrenex.views.ui.login

import android.content.Context
import android.util.Patterns
import android.widget.EditText
import com.garrenex.views.R

/**
 * Checks the log-in and sign-up forms before they are sent; a field in error shows why and takes the focus.
 */
class LogInValidator {

    fun validateLogIn(context: Context, emailEdt: EditText, passwordEdt: EditText): Boolean =
        validEmail(context, emailEdt) && check(passwordEdt, passwordEdt.text.toString().trim().isNotEmpty(), context.getString(R.string.error_enter_password))

    fun validateSignUp(context: Context, emailEdt: EditText, passwordEdt: EditText): Boolean =
        validEmail(context, emailEdt) && check(passwordEdt, passwordEdt.text.toString().trim().length >= MIN_PASSWORD, context.getString(R.string.error_password_short))

    private fun validEmail(context: Context, emailEdt: EditText) =
        check(emailEdt, Patterns.EMAIL_ADDRESS.matcher(emailEdt.text.toString().trim()).matches(), context.getString(R.string.error_enter_email))

    private fun check(field: EditText, valid: Boolean, error: String): Boolean {
        field.error = if (valid) null else error
        if (!valid) field.requestFocus()
        return valid
    }

    private companion object {
        // the rewards API's shortest password
        const val MIN_PASSWORD = 6
    }
}
