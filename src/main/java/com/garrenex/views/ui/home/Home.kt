package com.garrenex.views.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.response.AdFillData
import com.garrenex.views.model.response.NCraveModel
import com.garrenex.views.model.response.RewardCompletionInfo
import com.garrenex.views.model.response.User
import com.garrenex.views.ui.common.RetryAdsListener
import com.garrenex.views.ui.feedback.LimitReachedFragment
import com.garrenex.views.ui.feedback.TakeFeedbackFragment
import com.garrenex.views.ui.noads.NoAdsFragment
import com.garrenex.views.viewmodel.TakeFeedbackViewModel
import com.ncrave.sdk.NCrave
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Side B's home after the log-in: hosts the ad screens in R.id.container, from InitialFragment on. An ad
 * (onRetryAd) runs the traffic check first (CheckAdsTraffic), then the user's status decides: the limit
 * reached for today, or the feedback on the ad; without network, or when the status can't be had, no ads.
 * The video ad itself is the ad engine's (NCrave, an outside service; its stand-in is in stubs/).
 */
class Home : BaseActivity(), RetryAdsListener, CheckAdsTraffic.OnAdsPlayListener {

    private val appPreference: AppPreference by inject()
    private val checkAdsTraffic: CheckAdsTraffic by inject { parametersOf(this) }
    private val feedbackViewModel: TakeFeedbackViewModel by viewModel()
    private var called = false
    private var timerEnable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        appPreference.lastAppIntractTime = System.currentTimeMillis()
        checkAdsTraffic.onAdsPlayListener(this)
        feedbackViewModel.userStatusResponse.observe(this) { onUserStatus(it) }
        if (savedInstanceState == null) show(InitialFragment.create())
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        appPreference.lastAppIntractTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        feedbackScreen()?.timerStatus(true)
    }

    override fun onPause() {
        feedbackScreen()?.timerStatus(false)
        super.onPause()
    }

    fun showLoader(show: Boolean) {
        findViewById<View>(R.id.loader)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Whether an ad is on its way (a second request waits for it). */
    fun setCalled(called: Boolean) {
        this.called = called
    }

    override fun onRetryAd(isTimerEnable: Boolean) {
        if (called) return
        called = true
        timerEnable = isTimerEnable
        showLoader(true)
        val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        checkAdsTraffic.setNoNetwork(connectivity.activeNetworkInfo?.isConnected != true)
        checkAdsTraffic.checkTrafficRequest()
    }

    // The traffic check's page (GeneralActivity) has run: its verdict follows.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TRAFFIC_PAGE) checkAdsTraffic.callTrafficValidateApi()
    }

    // The ad plays in the ad engine; its completion is kept for the feedback screens, then the user's
    // status decides the screen.
    override fun onAdsPlay(fallbackOnNoNetwork: Boolean) {
        if (fallbackOnNoNetwork) onUserStatus(ApiResponse(ApiResponse.Status.ERROR, null, null))
        else NCrave.playAd(this, appPreference.userMemberId, appPreference.token) { completion ->
            appPreference.nCraveModel = completion?.let {
                NCraveModel(RewardCompletionInfo(it.rewarded, it.reward, it.currency, it.transferStatus))
            }
            feedbackViewModel.executeUserStatus()
        }
    }

    private fun onUserStatus(response: ApiResponse<User>) {
        if (response.status == ApiResponse.Status.LOADING) return
        called = false
        showLoader(false)
        when {
            response.status == ApiResponse.Status.ERROR -> show(NoAdsFragment.create())
            isAuthorized(response.data) -> showWarnDialog(getString(R.string.error_logged_out)) {
                showProgress(getString(R.string.progress_signing_out))
                initiateLogout()
            }
            response.data!!.toWin == 0 -> show(LimitReachedFragment.create(ArrayList<AdFillData>(), timerEnable))
            else -> show(TakeFeedbackFragment.create(ArrayList<AdFillData>(), timerEnable))
        }
    }

    private fun feedbackScreen() = supportFragmentManager.findFragmentById(R.id.container) as? TakeFeedbackFragment

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
    }

    companion object {
        // the request code CheckAdsTraffic opens the traffic check's page with
        const val TRAFFIC_PAGE = 583

        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, Home::class.java))
            activity.finish()
        }
    }
}
