/*
 * Drives a sign-up screen: a tap on the sign-up text or the GO key on the password field runs
 * validation. A valid form either goes straight to registration or, when global settings set
 * RECATCHASUPPORT to "1", passes a captcha first. A captcha that asks for token checking sends the
 * token to the view model and waits for the LiveData result before registering. Registration reads
 * the email and password only when the BlackBox callback fires. mBinding must be set by
 * onViewsInitialized before any click or editor action reaches validate.
 */
package com.garrenex.views.ui.login

import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.databinding.FragmentSignUpBinding
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.request.Registration
import com.garrenex.views.security.BlackBox
import com.garrenex.views.security.captcha.Captcha
import com.garrenex.views.security.captcha.TokenResponse
import com.garrenex.views.ui.account.inappweb.InAppWebView
import com.garrenex.views.ui.common.LinkableTextViewWrapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SignupFragment : AuthFragment(), KoinComponent, View.OnClickListener {

    companion object {
        val TAG: String = SignupFragment::class.java.name

        fun create() = SignupFragment()
    }

    val mValidator: LogInValidator by inject()
    var mBinding: FragmentSignUpBinding? = null

    /**
     * The observer is created lazily once, so the same instance is passed to observe on every
     * captcha attempt. LiveData then keeps one registration for this owner instead of adding
     * another per retry.
     */
    private val handleCaptchaTokenVerificationObserver by lazy { Observer<ApiResponse<TokenResponse>> {
            response -> handleCaptchaTokenVerificationResponse(response) } }

    override fun getLayoutId() = R.layout.fragment_sign_up

    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {
        mBinding = binding as FragmentSignUpBinding
        mBinding!!.apply {
            emailEdt.maxEms = 40
            signupTxtVw.setOnClickListener(this@SignupFragment)
            // The anonymous wrapper makes the listed keywords in the two wrapped text views
            // clickable. onLinkClicked compares the matched substring with the localized strings,
            // so "privacy" and "policy" both open the same asset page.
            object : LinkableTextViewWrapper() {
                override fun onLinkClicked(substring: String) {
                    when (substring) {
                        getString(R.string.lbl_login) -> {
                            // commitAllowingStateLoss lets the switch to the login screen go
                            // through even after the fragment's state has been saved.
                            fragmentManager!!.beginTransaction().replace(R.id.container, LoginFragment.create()).commitAllowingStateLoss()
                        }

                        getString(R.string.lbl_terms) -> {
                            InAppWebView.start(context!!, true, "file:///android_asset/terms.html",getString(R.string.lbl_terms))
                        }
                        getString(R.string.lbl_privacy), getString(R.string.lbl_policy) -> {
                            InAppWebView.start(context!!, true, "file:///android_asset/privacy.html", getString(R.string.lbl_privacy_policy))
                        }

                        else -> {}
                    }
                }
            }.apply {
                addKeywordsToMatch(getString(R.string.lbl_login), getString(R.string.lbl_terms),
                    getString(R.string.lbl_privacy), getString(R.string.lbl_policy))
                color = ContextCompat.getColor(activity!!, R.color.yellow)
                wrap(signupLoginTv)
                wrap(signupTermsTv)
            }
            // The listener returns false, so the IME action is not consumed and default handling
            // still runs after validation.
            passwordEdt.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) validate()
                false
            }
        }
    }

    private fun captcha() {
        mCaptcha.apply {
            setListener(object: Captcha.CaptchaVerificationListener {
                override fun onVerified(verifyToken: Boolean, token: String?) {
                    // When verifyToken is false, the captcha result is accepted as is and
                    // registration starts at once. Otherwise the token goes to the view model and
                    // handleCaptchaTokenVerificationResponse decides what happens next.
                    if (verifyToken) {
                        mAuthViewModel.captchaTokenVerification.observe(this@SignupFragment, handleCaptchaTokenVerificationObserver)
                        mAuthViewModel.executeCaptchaTokenVerificationRequest(token)
                    } else {
                        (context as? BaseActivity)?.apply {
                            hideProgress()
                            signUp()
                        }
                    }
                }

                override fun onVerificationFailed(success: Boolean, message: String?) {
                    (context as? BaseActivity)?.apply {
                        hideProgress()
                        showSimpleDialog(context!!.getString(R.string.captcha_fail_message))
                    }
                }

                override fun onTimeout() {
                    (context as? BaseActivity)?.apply {
                        hideProgress()
                        showSimpleDialog()
                    }
                }
            })
            verify()
        }
    }

    internal fun handleCaptchaTokenVerificationResponse(captchaResponse: ApiResponse<TokenResponse>) {
        when (captchaResponse.status) {
            // LOADING is ignored, so the progress indicator stays up, and every other status hides
            // it. SUCCESS with non-null data whose success is true registers. SUCCESS with null
            // data, or with success false, shows the captcha failure message. Any other status
            // shows the default dialog.
            ApiResponse.Status.LOADING -> {}
            else -> {
                (context as BaseActivity).hideProgress()
                if (captchaResponse.status == ApiResponse.Status.SUCCESS) {
                    Log.d(TAG, "onVerified - Token verification Success")
                    if ((captchaResponse.data != null) && captchaResponse.data!!.success) {
                        Log.d(TAG, "onVerified - Token verification data is successful")
                        signUp()
                    } else {
                        Log.d(TAG, "onVerified - Token verification data is either null or not successful")
                        (context as BaseActivity).showSimpleDialog(getString(R.string.captcha_fail_message))
                    }
                } else {
                    Log.d(TAG, "onVerified - Token verification Failed")
                    (context as BaseActivity).showSimpleDialog()
                }
            }
        }
    }

    private fun signUp() {
        (context as BaseActivity).showProgress(getString(R.string.progress_signing_up))
        // The fields are read inside onComplete, so the trimmed values are taken when the BlackBox
        // reports its string, not when signUp is called. They are stored in email and password,
        // then sent with the blackbox string in the Registration.
        object : BlackBox(activity!!) {
            override fun onComplete(blackbox: String) {
                email = mBinding!!.emailEdt.text.toString().trim()
                password = mBinding!!.passwordEdt.text.toString().trim()
                mAuthViewModel.executeRegistration(Registration(email, password, blackbox))
            }
        }.doIt()
    }

    private fun validate() {
        with(mBinding!!) {
            if (mValidator.validateSignUp(requireContext(), emailEdt, passwordEdt)) {
                // If the settings object or the flag is missing, the captcha is skipped. Only the
                // exact string "1" turns it on, so "0", "true" or any other value goes straight to
                // signUp.
                if (mGlobalSettings != null && mGlobalSettings!!.RECATCHASUPPORT != null) {
                    if (mGlobalSettings!!.RECATCHASUPPORT == "1") {
                        captcha()
                    } else {
                        signUp()
                    }
                } else {
                    signUp()
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.signup_txt_vw) {
            validate()
        }
    }
}
