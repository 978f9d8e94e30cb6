/*
 * Declares the Retrofit calls for log-in, log-out, sign-up, user status, global settings and
 * captcha checks. Each returns a Deferred Response, so the caller awaits it and checks the HTTP
 * status itself, as load in ApiResponse.kt does.
 */
package com.garrenex.views.model.remote

import com.garrenex.views.model.response.GlobalSettingsResponse
import com.garrenex.views.model.response.User
import com.garrenex.views.net.ApiKeypool
import com.garrenex.views.net.RestConstants
import com.garrenex.views.security.captcha.TokenResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/** The rewards API (RestConstants.BASE_URL) and the captcha check, as the view models call them. */
interface RestApi {

    /**
     * Fields arrive as a name-to-value map, the shape ReflectionUtil.toMap builds from a request
     * object.
     */
    @FormUrlEncoded
    @POST(RestConstants.LOGIN_API)
    fun logIn(@FieldMap fields: Map<String, String>): Deferred<Response<User>>

    @POST(RestConstants.LOGOUT_API)
    fun logOut(): Deferred<Response<User>>

    @FormUrlEncoded
    @POST(RestConstants.REGISTER_API)
    fun signUp(@FieldMap fields: Map<String, String>): Deferred<Response<User>>

    @FormUrlEncoded
    @POST(RestConstants.USER_STATUS_API)
    fun userStatus(@Field(ApiKeypool.TOKEN) token: String?): Deferred<Response<User>>

    @POST(RestConstants.GLOBAL_SETTINGS_API)
    fun globalSettings(): Deferred<Response<GlobalSettingsResponse>>

    @FormUrlEncoded
    @POST
    fun verifyCaptchaToken(@Url url: String, @Field("secret") secret: String, @Field("response") token: String?): Deferred<Response<TokenResponse>>
}
