/*
 * Gives the feedback screen read-through access to stored values and one user-status request. The
 * three properties read AppPreference on every access instead of caching, and executeUserStatus
 * sends the token stored at call time and loads the reply into userStatusResponse.
 */
package com.garrenex.views.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.RestApi
import com.garrenex.views.model.remote.load
import com.garrenex.views.model.response.User

class TakeFeedbackViewModel(appPreference: AppPreference, private val api: RestApi) : BaseViewModel(appPreference) {

    val userStatusResponse = MutableLiveData<ApiResponse<User>>()

    val lastAppIntractTime get() = mAppPreference.lastAppIntractTime
    val userMemberId get() = mAppPreference.userMemberId
    val token get() = mAppPreference.token

    fun executeUserStatus() = userStatusResponse.load({ api.userStatus(token) })
}
