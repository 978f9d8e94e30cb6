/*
 * Runs the requests of the authentication screens: log-in, sign-up, captcha token check and global
 * settings. Each request loads its reply into its own LiveData through load. The log-in and
 * sign-up results are exposed read-only through getters, while the captcha and settings LiveData
 * are public and mutable. Two of the requests also pass load a block that writes to the shared
 * AppPreference: log-in stores the member id and token, and the settings request stores the
 * settings message.
 */
package com.garrenex.views.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrenex.views.ServerSetting
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.ReflectionUtil
import com.garrenex.views.model.remote.RestApi
import com.garrenex.views.model.remote.load
import com.garrenex.views.model.request.Authentication
import com.garrenex.views.model.request.Registration
import com.garrenex.views.model.response.GlobalSettingsResponse
import com.garrenex.views.model.response.User
import com.garrenex.views.security.captcha.Captcha
import com.garrenex.views.security.captcha.TokenResponse

class AuthViewModel(appPreference: AppPreference, private val api: RestApi, private val reflection: ReflectionUtil) :
    BaseViewModel(appPreference) {

    private val loggedInUser = MutableLiveData<ApiResponse<User>>()
    private val registeredUser = MutableLiveData<ApiResponse<User>>()
    val captchaTokenVerification = MutableLiveData<ApiResponse<TokenResponse>>()
    val globalSettings = MutableLiveData<ApiResponse<GlobalSettingsResponse>>()

    fun getLoggedInUser(): LiveData<ApiResponse<User>> = loggedInUser

    fun getRegisteredUser(): LiveData<ApiResponse<User>> = registeredUser

    // A log-in that succeeds keeps the member and token the later calls send.
    fun executeLogin(authentication: Authentication) =
        loggedInUser.load({ api.logIn(reflection.toMap(authentication)) }) {
            // A reply whose status is not 200 leaves the stored member id and token as they were.
            if (it.status == 200) {
                mAppPreference.userMemberId = it.memberId
                mAppPreference.token = it.token
            }
        }

    /**
     * Unlike log-in, sign-up writes nothing to AppPreference.
     */
    fun executeRegistration(registration: Registration) =
        registeredUser.load({ api.signUp(reflection.toMap(registration)) })

    /**
     * The verify address goes through ServerSetting.apply before the call, and a null token is
     * passed on unchanged.
     */
    fun executeCaptchaTokenVerificationRequest(token: String?) =
        captchaTokenVerification.load({ api.verifyCaptchaToken(ServerSetting.apply(Captcha.VERIFY_URL), Captcha.SECRET, token) })

    // Fetches the global settings and keeps them for getSavedGlobalSettings().
    fun executeGlobalSettings() =
        globalSettings.load({ api.globalSettings() }) { mAppPreference.globalSettings = it.message }
}
