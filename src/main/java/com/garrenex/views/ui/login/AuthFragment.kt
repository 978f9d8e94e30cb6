/*
 * Base for the authentication fragments: it watches the login and sign-up results that
 * AuthViewModel publishes and turns each into progress, dialogs or navigation. onCreate subscribes
 * both observers with this fragment as lifecycle owner and reads the saved global settings once. A
 * successful sign-up with no reported errors starts a login with the email and password held in
 * this fragment. That login result then goes through handleLoginResponse, which stores the user
 * and passes it to checkCountry, which opens Home or shows an unsupported-country dialog.
 */
package com.garrenex.views.ui.login

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.base.BaseFragment
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.Errors
import com.garrenex.views.model.request.Authentication
import com.garrenex.views.model.response.Global
import com.garrenex.views.model.response.User
import com.garrenex.views.security.CountrySupport
import com.garrenex.views.security.captcha.Captcha
import com.garrenex.views.ui.home.Home
import com.garrenex.views.viewmodel.AuthViewModel
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

abstract class AuthFragment : BaseFragment() {

    /**
     * Resolved from the Koin root scope with the hosting context cast to LoginActivity as its
     * parameter, so any host other than LoginActivity fails on first access.
     */
    val mCaptcha by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<Captcha> { parametersOf(context as LoginActivity) }
    }
    /**
     * The fragment acts as both the ViewModel store owner and the state registry owner, so the
     * view model lives as long as this fragment.
     */
    val mAuthViewModel: AuthViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AuthViewModel>(owner = { ViewModelOwner.from(this@AuthFragment, this@AuthFragment) })
    }
    /**
     * These credentials go into the automatic login after sign-up, so subclasses have to set them
     * before sign-up starts.
     */
    var email = " "
    var password = " "
    protected var mGlobalSettings: Global? = null
    private var mLoggedInUser: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(mAuthViewModel) {
            getLoggedInUser().observe(this@AuthFragment, loggedInObserver)
            getRegisteredUser().observe(this@AuthFragment, registrationObserver)
            // Read only here, yet checkCountry dereferences it with !!, so a null value fails when
            // the login succeeds.
            mGlobalSettings = getSavedGlobalSettings()
        }
    }

    private val registrationObserver by lazy {
        Observer<ApiResponse<User>> { registerResponse ->
            handleSignUpResponse(registerResponse)
        }
    }
    internal fun handleSignUpResponse(userResource: ApiResponse<User>) {
        if (processSignUpResponse(userResource))
            mAuthViewModel.executeLogin(Authentication(email, password))
    }

    // True when the sign-up succeeded without errors and the login should follow.
    private fun processSignUpResponse(userResource: ApiResponse<User>) =
        if (userResource.status == ApiResponse.Status.LOADING) {
            // No progress is shown while sign-up is loading; only the login LOADING state shows
            // it.
            false
        } else if (userResource.status == ApiResponse.Status.ERROR || userResource.data == null) {
            (context as BaseActivity).hideProgress()
            (context as BaseActivity).showSimpleDialog()
            false
        } else {
            val user = userResource.data!!
            // The result is the negation of Errors.hasError, and the progress is hidden through
            // also whatever that check returns.
            !Errors.hasError(activity!!, user, mListener, email, password).also { _ ->
                (context as BaseActivity).hideProgress()
            }
        }


    private val loggedInObserver by lazy {
        Observer<ApiResponse<User>> { loginResponse ->
            handleLoginResponse(loginResponse)
        }
    }
    internal fun handleLoginResponse(userResource: ApiResponse<User>) {
        when (userResource.status) {
            ApiResponse.Status.LOADING -> (context as BaseActivity).showProgress(getString(R.string.progress_signing_in))
            ApiResponse.Status.SUCCESS -> {
                (context as BaseActivity).hideProgress()
                mLoggedInUser = userResource.data
                // The country check runs only when Errors.hasError reports nothing for the
                // logged-in user.
                if (!Errors.hasError(activity!!, mLoggedInUser!!, mListener))
                    checkCountry()
            }
            ApiResponse.Status.ERROR -> {
                (context as BaseActivity).hideProgress()
                (context as BaseActivity).showSimpleDialog()
            }
        }
    }

    private fun checkCountry() {
        // The user's countryCode is checked against the saved global settings to decide between
        // opening Home and showing the unsupported-country message.
        if (CountrySupport.check(mGlobalSettings!!, mLoggedInUser!!.countryCode)) {
            Home.open(activity!!)
        } else
            (context as BaseActivity).showSimpleDialog(getContext()!!.getString(R.string.msg_unsupported_country))
    }
}
