package com.garrenex.views.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.garrenex.views.R
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.remote.RestApi
import com.garrenex.views.model.response.User
import com.garrenex.views.ui.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** Side B's activities: the progress and message dialogs, and the log-out. */
abstract class BaseActivity : FragmentActivity() {

    private val api: RestApi by inject()
    private val appPreference: AppPreference by inject()
    private var progress: ProgressDialog? = null

    fun showProgress() = showProgress(getString(R.string.progress_loading))

    fun showProgress(message: String) {
        hideProgress()
        progress = ProgressDialog.show(this, null, message, true, false)
    }

    fun hideProgress() {
        progress?.dismiss()
        progress = null
    }

    fun showSimpleDialog() = showSimpleDialog(getString(R.string.error_something_wrong))

    fun showSimpleDialog(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /** A message the user must acknowledge; OK runs onOk. */
    fun showWarnDialog(message: String, onOk: () -> Unit) {
        AlertDialog.Builder(this).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }.show()
    }

    /** True when a user-status reply says the session is gone, so the screen has to log the user out. */
    fun isAuthorized(user: User?): Boolean = user == null || user.status != 200 || user.loggedIn == false

    /** Logs out at the server (apm-2), forgets the member and opens the log-in afresh. */
    fun initiateLogout() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                api.logOut().await()
            } catch (e: Exception) {
                // unreachable server: the session is dropped on this side all the same
            }
            runOnUiThread {
                appPreference.userMemberId = null
                appPreference.token = null
                hideProgress()
                startActivity(Intent(this@BaseActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }
}
