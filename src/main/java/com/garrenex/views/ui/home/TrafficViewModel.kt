package com.garrenex.views.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.TrafficApiServices
import com.garrenex.views.model.remote.load
import com.garrenex.views.model.response.TrafficValidateResponse

/**
 * The traffic check before an ad: the request (which may name a scoring page to run first), then the
 * validation; the verdict s is kept, and only a failing one (neither 1 nor -1) stops the ad.
 */
class TrafficViewModel(private val api: TrafficApiServices, private val appPreference: AppPreference) : ViewModel() {

    val trafficResponse = MutableLiveData<ApiResponse<TrafficValidateResponse>>()
    val validateResponse = MutableLiveData<ApiResponse<TrafficValidateResponse>>()

    fun setTrafficRequest() = trafficResponse.load({ api.trafficRequest(appPreference.userMemberId) })

    fun setValidateRequest() =
        validateResponse.load({ api.validate(appPreference.userMemberId) }) { appPreference.trafficS = it.s }

    fun getTraficRequestURL(): String? = trafficResponse.value?.data?.url

    fun saveTraficS() {
        appPreference.trafficS = trafficResponse.value?.data?.s
    }

    fun getTrafficSValue(): Boolean = appPreference.trafficS.let { it == null || it == 1 || it == -1 }
}
