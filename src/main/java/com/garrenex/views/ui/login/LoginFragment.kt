/*
 * Runs the login screen: it fills in the email and password fields, checks them, and then starts
 * login, either directly or after a captcha step when the global settings ask for one. The flow
 * goes from validate to captcha or logIn. The captcha listener either logs in at once or asks the
 * auth view model to verify the token with the server. That result comes back through
 * captchaObserver into handleCaptchaTokenVerificationResponse, which logs in when verification
 * succeeds. mBinding is set in onViewsInitialized and must be set before validate or logIn run,
 * since both dereference it with !!.
 */
package com.garrenex.views.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.config.ApmConstants
import com.garrenex.views.databinding.FragmentLoginBinding
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.request.Authentication
import com.garrenex.views.security.captcha.Captcha
import com.garrenex.views.security.captcha.TokenResponse
import com.garrenex.views.ui.account.inappweb.InAppWebView
import com.garrenex.views.ui.common.LinkableTextViewWrapper
import org.koin.core.component.inject

class LoginFragment : AuthFragment(), View.OnClickListener {

    companion object {
        val TAG: String = LoginFragment::class.java.name

        /**
         * Both keys are always stored, even when empty, so a fragment built here always has
         * arguments and never takes the intent-extra prefill in onViewsInitialized.
         */
        fun create(email: String = "", password: String = ""): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString("email", email)
            args.putString("password", password)
            fragment.arguments = args
            return fragment
        }
    }

    val mValidator: LogInValidator by inject()
    var mBinding: FragmentLoginBinding? = null


    /**
     * Lazy creation keeps one Observer instance for the fragment, which lets removeObserver in
     * onActivityCreated match the one registered earlier.
     */
    private val captchaObserver: Observer<ApiResponse<TokenResponse>> by lazy {
        Observer<ApiResponse<TokenResponse>>(fun(captchaResponse: ApiResponse<TokenResponse>) {
            handleCaptchaTokenVerificationResponse(captchaResponse)
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mAuthViewModel.captchaTokenVerification.hasActiveObservers()) {
            // The observer an earlier call registered is removed before it is registered again.
            mAuthViewModel.captchaTokenVerification.removeObserver(
                captchaObserver
            )
        }
        // The fragment is the lifecycle owner, so LiveData stops delivering results once the
        // fragment is destroyed.
        mAuthViewModel.captchaTokenVerification.observe(this, captchaObserver)
    }

    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {
        // The cast throws if the inflated layout is not fragment_login, which getLayoutId
        // supplies.
        mBinding = binding as FragmentLoginBinding
        val args = arguments
        if (args != null) {
            val email = args.getString("email")
            val password = args.getString("password")
            mBinding!!.emailEdt.setText(email)
            mBinding!!.passwordEdt.setText(password)
        }

        if (!TextUtils.isEmpty(activity!!.intent.getStringExtra(activity!!.getString(R.string.key_welteno))) && args == null) {
            mBinding!!.emailEdt.setText(activity!!.intent.getStringExtra(activity!!.getString(R.string.key_welteno)))
            mBinding!!.emailEdt.setSelection(activity!!.intent.getStringExtra(activity!!.getString(R.string.key_welteno))!!.length)

        }

        mBinding!!.emailEdt.maxEms = 40
        mBinding!!.loginSignUpTxtVw.setOnClickListener(this)
        mBinding!!.loginSignForgotpassTv.setOnClickListener(this)

        // Tapping the matched sign-up text swaps the container to SignupFragment.
        // commitAllowingStateLoss avoids an exception if the activity state has already been
        // saved.
        with(object : LinkableTextViewWrapper(1) {
            override fun onLinkClicked(matchedString: String) {
                if (matchedString == getString(R.string.lbl_signup)) {
                    fragmentManager!!.beginTransaction()
                        .replace(
                            R.id.container,
                            SignupFragment.create()
                        ).commitAllowingStateLoss()
                }
            }
        }) {
            setColor(ContextCompat.getColor(activity!!, R.color.yellow))
            addKeywordsToMatch(getString(R.string.lbl_signup))
            wrap(mBinding!!.loginTermsTv)
        }

        with(mBinding!!) {

            // Returning false leaves the event unconsumed, so the keyboard's own handling of the
            // action still runs.
            passwordEdt.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) validate()
                false
            }
        }

    }

    /**
     * The progress indicator shown here stays up on the server-verification path until
     * handleCaptchaTokenVerificationResponse hides it on an error or a failed check.
     */
    private fun captcha() {
        (context as BaseActivity).showProgress()

        mCaptcha.setListener(object : Captcha.CaptchaVerificationListener {
            override fun onVerified(verifyToken: Boolean, token: String?) {
                Log.d(TAG, "onVerified - verifyToken - $verifyToken")
                if (verifyToken) {
                    mAuthViewModel.executeCaptchaTokenVerificationRequest(token)
                } else {
                    Log.d(TAG, "onVerified - Token verification not required. Logging in")
                    // The context is checked with is because the callback may arrive after the
                    // fragment is detached. In that case nothing is hidden and no login starts.
                    val context = this@LoginFragment.context
                    if (context is BaseActivity) {
                        context.hideProgress()
                        logIn()
                    }
                }
            }

            override fun onVerificationFailed(success: Boolean, message: String?) {
                Log.d(TAG, "onVerificationFailed")
                val context = this@LoginFragment.context
                if (context is BaseActivity) {
                    context.hideProgress()
                    context.showSimpleDialog(context.getString(R.string.captcha_fail_message))
                }
            }

            override fun onTimeout() {
                Log.d(TAG, "onTimeout()")
                val context = this@LoginFragment.context
                if (context is BaseActivity) {
                    context.hideProgress()
                    context.showSimpleDialog()
                }
            }
        })
        mCaptcha.verify()
    }

    /**
     * ERROR hides progress and shows the default dialog. SUCCESS logs in only when data is
     * non-null and its success flag is true, and otherwise shows the captcha failure message. Any
     * other status is ignored.
     */
    internal fun handleCaptchaTokenVerificationResponse(captchaResponse: ApiResponse<TokenResponse>) {
        when (captchaResponse.status) {
            ApiResponse.Status.ERROR -> {
                (context as BaseActivity).hideProgress()
                (context as BaseActivity).showSimpleDialog()
            }
            ApiResponse.Status.SUCCESS -> {
                Log.d(TAG, "onVerified - Token verification Success")
                if (captchaResponse.data != null &&
                    captchaResponse.data!!.success
                ) {
                    Log.d(TAG, "onVerified - Token verification data is successful")
                    logIn()
                } else {
                    Log.d(
                        TAG,
                        "onVerified - Token verification data is either null or not successful"
                    )
                    (context as BaseActivity).hideProgress()
                    (context as BaseActivity).showSimpleDialog(context!!.getString(R.string.captcha_fail_message))
                }
            }
            else -> {
            }
        }
    }

    private fun logIn() {
        mAuthViewModel.executeLogin(
            Authentication(
                mBinding!!.emailEdt.text.toString().trim(),
                mBinding!!.passwordEdt.text.toString().trim()
            )
        )
    }

    private fun validate() {
        if (mValidator
                .validateLogIn(requireContext(),
                    mBinding!!.emailEdt,
                    mBinding!!.passwordEdt)
        ) {
            // The setting is compared as the string "1". If mGlobalSettings is null, the
            // comparison is false and login goes ahead without a captcha.
            if (mGlobalSettings?.RECATCHASUPPORT == "1") {
                captcha()
            } else {
                logIn()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun onClick(v: View) {
        when (v.id) {

            // A click on this view runs validation and then the login flow; it does not open
            // sign-up.
            R.id.login_sign_up_txt_vw -> validate()
            R.id.login_sign_forgotpass_tv -> {
                // The false flag and the forgot-password URL are handed to InAppWebView along with
                // the screen title.
                InAppWebView.start(
                    context!!,
                    false, ApmConstants.FORGOT_PASSWORD_URL, getString(R.string.title_forgot_password)
                )
            }
        }
    }

}
