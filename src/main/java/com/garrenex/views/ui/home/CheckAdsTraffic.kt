/*
 * Decides, before an ad video plays, whether a traffic check must run, and acts on its result.
 * checkTrafficRequest either goes straight to needToPlayVideo or starts a TrafficViewModel request
 * and observes its LiveData. A usable URL opens a web page, and an "End of input" error moves on
 * to callTrafficValidateApi, whose result logs an IVT_ analytics event. Both handlers share
 * retryCount to retry a 500 error once, and end in needToPlayVideo, which shows a warning or calls
 * onAdsPlayListener.
 */
package com.garrenex.views.ui.home

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.google.firebase.analytics.FirebaseAnalytics
import com.garrenex.views.R
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.response.TrafficValidateResponse
import com.garrenex.views.ui.GeneralActivity
import com.garrenex.views.ui.traffic.TrafficWebFragment
import com.garrenex.views.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class CheckAdsTraffic(private val activity: Home) : KoinComponent {

    /**
     * Both view models come from the Home activity's scope through Koin, so they are shared with
     * the activity and created on first use.
     */
    private val trafficViewModel: TrafficViewModel by activity.viewModel()
    private val baseViewModel: BaseViewModel by activity.viewModel()
    /**
     * Set only through setNoNetwork and passed unchanged to onAdsPlay.
     */
    private var noNetwork: Boolean = false

    /**
     * Shared by both handlers: 0 allows one retry after a 500 error and 1 means it was used; it
     * returns to 0 only when a second 500 gives up.
     */
    var retryCount: Int = 0

    /**
     * Lazy, so every checkTrafficRequest call passes the same instance; LiveData ignores an
     * observer already registered with the same owner, so repeated checks do not stack handlers.
     */
    private val trafficRequestResponseObserver: Observer<ApiResponse<TrafficValidateResponse>> by lazy {
        Observer<ApiResponse<TrafficValidateResponse>> {
            handleTrafficResponse(it)
        }
    }


    private val trafficValidateResponseObserver: Observer<ApiResponse<TrafficValidateResponse>> by lazy {
        Observer<ApiResponse<TrafficValidateResponse>> {
            handleTrafficValidationResponse(it)

        }

    }



    private fun handleTrafficResponse(trafficRequestResponse: ApiResponse<TrafficValidateResponse>?) {

        trafficRequestResponse?.status?.run {
            when (this) {
                ApiResponse.Status.SUCCESS -> {
                    val traficRequestURL = trafficViewModel.getTraficRequestURL()
                    // A null, empty or "Error" (any case) URL counts as no page to open, so
                    // saveTraficS runs before playback is decided.
                    if (traficRequestURL != null && !TextUtils.isEmpty(traficRequestURL) && !traficRequestURL.equals("Error", true)) {
                        GeneralActivity.open(activity, TrafficWebFragment.TAG, traficRequestURL, Home.TRAFFIC_PAGE)
                    } else {
                        trafficViewModel.saveTraficS()
                        needToPlayVideo()
                    }
                }
                ApiResponse.Status.LOADING -> {
                    // nothing to do while the request is running
                }
                ApiResponse.Status.ERROR -> {
                    // This message text skips the page and goes on to the validate call.
                    if (trafficRequestResponse?.error?.message?.contains("End of input at line") == true) {
                        callTrafficValidateApi()
                    } else if (trafficRequestResponse?.error?.message?.contains("500: Internal Server Error") == true){
                        // Example: first 500 gives retryCount 1 and the request repeats; a second
                        // 500 sets it to 0, calls saveTraficS, then needToPlayVideo.
                        if (retryCount < 1) {
                            retryCount++
                            checkTrafficRequest()
                        } else {
                            retryCount = 0
                            trafficViewModel.saveTraficS()
                            needToPlayVideo()
                        }
                    } else{
                        needToPlayVideo()
                    }
                }
            }
        }

    }

    private fun handleTrafficValidationResponse(trafficValidateResponse: ApiResponse<TrafficValidateResponse>?) {

        trafficValidateResponse?.status?.run {
            when (this) {
                ApiResponse.Status.SUCCESS -> {
                    // Playback is decided before logging; only s values -1 and 1 have their own
                    // event, and any other value logs IVT_Fail.
                    needToPlayVideo()
                    trafficValidateResponse?.data?.run {
                        when (s) {
                            -1 -> sendAnalytics("IVT_Incomplete")
                            1 -> sendAnalytics("IVT_Pass")
                            else -> sendAnalytics("IVT_Fail")
                        }
                    }
                }

                ApiResponse.Status.LOADING -> {
                    // nothing to do while the request is running
                }

                ApiResponse.Status.ERROR -> {
                    // An error that still carries data is logged like a success, but the event is
                    // sent before playback.
                    if (trafficValidateResponse?.data != null) {
                        when (trafficValidateResponse.data.s) {
                            -1 -> sendAnalytics("IVT_Incomplete")
                            1 -> sendAnalytics("IVT_Pass")
                            else -> sendAnalytics("IVT_Fail")
                        }
                        needToPlayVideo()
                    } else {
                        // Same one-retry rule as the request handler, but the retry repeats the
                        // validate call.
                        if (trafficValidateResponse?.error?.message?.contains("500: Internal Server Error") == true) {
                            if (retryCount < 1) {
                                retryCount++
                                callTrafficValidateApi()
                            } else {
                                retryCount = 0
                                trafficViewModel.saveTraficS()
                                needToPlayVideo()
                            }
                        } else {
                            needToPlayVideo()
                        }
                    }
                }
            }
        }
    }

    fun setNoNetwork(noNetwork: Boolean) {
        this.noNetwork = noNetwork
    }

    var onAdsPlayListener: OnAdsPlayListener? = null

    interface OnAdsPlayListener {
        fun onAdsPlay(fallbackOnNoNetwork: Boolean)
    }

    fun onAdsPlayListener(onAdsPlayListener: OnAdsPlayListener?) {
        this.onAdsPlayListener = onAdsPlayListener
    }

    /**
     * When getTrafficSValue is false, the warning callback clears the called flag, hides the
     * loader and puts InitialFragment back, using commitAllowingStateLoss so the swap does not
     * throw after the state is saved; otherwise the listener, if set, is called.
     */
    private fun needToPlayVideo() {
        if (!trafficViewModel.getTrafficSValue()) {
            activity.showWarnDialog(activity.getString(R.string.traffic_error)) {
                activity.setCalled(false)
                activity.showLoader(false)
                activity.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, InitialFragment.create())
                        .commitAllowingStateLoss()
            }
        } else {
            if (onAdsPlayListener != null) {
                onAdsPlayListener!!.onAdsPlay(noNetwork)
            }
        }
    }

    private fun sendAnalytics(event: String) {
        // Any exception while building or logging the event is printed and swallowed, so logging
        // never stops the flow.
        try {

            val bundle = Bundle()
            bundle.putString("Category", "IVT")
            bundle.putString("action", "IVT")
            bundle.putString("value", "")
            bundle.putString("label", "IVT")
            FirebaseAnalytics.getInstance(activity).logEvent(event, bundle)

        } catch (e: Exception) {
            e.printStackTrace()

        }


    }

    /**
     * When nraveScoringRequreid is false, no request is made.
     */
    fun checkTrafficRequest() {
        if (baseViewModel.nraveScoringRequreid) {
            trafficViewModel.setTrafficRequest()
            trafficViewModel.trafficResponse.observe(activity, trafficRequestResponseObserver)
        } else {
            needToPlayVideo()
        }
    }

    fun callTrafficValidateApi() {
        trafficViewModel.setValidateRequest()
        trafficViewModel.validateResponse.observe(activity, trafficValidateResponseObserver)
    }

    companion object {
        val TAG: String = CheckAdsTraffic::class.java.name
    }
}
