package com.garrenex.views.model.remote

import android.app.Activity
import android.app.AlertDialog
import com.garrenex.views.model.response.User

/**
 * A rewards-API reply other than status 200 is an error: the user sees the server's message, except
 * on a sign-up whose account exists already, which goes to the log-in with the same email and password.
 */
object Errors {

    /** The host that opens the log-in filled in. */
    interface Listener {
        fun onAccountExists(email: String, password: String)
    }

    fun hasError(activity: Activity, user: User, listener: Listener?, email: String? = null, password: String? = null): Boolean {
        if (user.status == 200) return false
        if (listener != null && email != null && password != null &&
            user.errors.orEmpty().any { it.contains("EmailAddress_NotExists") }
        ) {
            listener.onAccountExists(email, password)
        } else {
            AlertDialog.Builder(activity).setMessage(user.message).setPositiveButton(android.R.string.ok, null).show()
        }
        return true
    }
}
