/*
 * Shows a prompt to keep showing ads or to exit, and asks the host, which must implement
 * RetryAdsListener, to retry an ad. A keep-showing tap calls onRetryAd(true) at most once, because
 * shouldRetry is cleared before the call. Exit clears shouldRetry and replaces the container with
 * InitialFragment. isVisiable is set true in onStart and onResume and false in onPause. retry()
 * fires only when isTimeElapsed and isVisiable are both true, and onResume calls it when the time
 * flag is already set. AppUtils' ad-started flag follows the resumed state.
 */
package com.garrenex.views.ui.feedbackthanks

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import com.garrenex.views.R
import com.garrenex.views.base.BaseFragment
import com.garrenex.views.databinding.FragmentAdsStopperBinding
import com.garrenex.views.ui.common.RetryAdsListener
import com.garrenex.views.ui.home.InitialFragment
import com.garrenex.views.utils.AppUtils

class AdStopperFragment : BaseFragment(), View.OnClickListener {

    private var mBinding: FragmentAdsStopperBinding? = null
    /**
     * Reset to false in both onViewsInitialized and onActivityCreated, so a newly built view
     * starts with no pending retry.
     */
    private var isTimeElapsed: Boolean = false
    private var isVisiable: Boolean = false
    /**
     * Cleared once a retry is requested or exit is tapped; only the keep-showing branch checks it.
     */
    private var shouldRetry: Boolean = true
    private var mRetryListener: RetryAdsListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ads_stopper
    }

    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {

        Log.v(TAG, "Feedback thanks fragment onViewInitialized in starting")
        mBinding = binding as FragmentAdsStopperBinding

        mBinding!!.keepShowingTv.setOnClickListener(this)
        mBinding!!.exitTv.setOnClickListener(this)
        // This assignment replaces every existing paint flag with underline alone.
        mBinding!!.exitTv.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        isTimeElapsed = false


        Log.v(TAG, "Feedback thanks fragment onViewInitialized in last")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.v(TAG, "Feedback thanks fragment onActivityCreated in starting ")
        isTimeElapsed = false
        Log.v(TAG, "Feedback thanks fragment onActivityCreated in last ")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is RetryAdsListener)
            throw RuntimeException("$context must implement RetryAdsListener")
        mRetryListener = context
        Log.v(TAG, "Feedback thanks fragment onAttach retry ad listner")
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.keep_showing_tv -> {
                // The null check and the flag together keep repeated taps from sending more than
                // one retry request.
                if (mRetryListener != null && shouldRetry) {
                    shouldRetry = false
                    mRetryListener!!.onRetryAd(true)
                }
            }
            R.id.exit_tv -> {

                shouldRetry=false
                // Clearing shouldRetry first means a keep-showing tap that arrives after exit
                // sends nothing.
                fragmentManager!!.beginTransaction().replace(R.id.container, InitialFragment.create()).commitAllowingStateLoss()
            }
        }
    }

    private fun retry() {


        Log.v(TAG, "retry $shouldRetry isVisiable-> $isVisiable")

        // All three conditions must hold. For example, if the time flag is set while paused,
        // isVisiable is false, so nothing fires until onResume sets it true and calls here again.
        if (mRetryListener != null && isTimeElapsed && isVisiable) {
            Log.v(TAG, "retry $shouldRetry isTimeElapsed->$isTimeElapsed isVisiable-> $isVisiable")
            isTimeElapsed = false
            shouldRetry = false
            mRetryListener!!.onRetryAd(true)
            Log.v(TAG, "retry $shouldRetry isTimeElapsed->$isTimeElapsed isVisiable-> $isVisiable")

        }


    }


    override fun onStart() {
        super.onStart()
        Log.v(TAG, "onStart isTimeElapsed-> $isTimeElapsed isVisiable-> $isVisiable")
        isVisiable = true
        Log.v(TAG, "onStart isTimeElapsed-> $isTimeElapsed isVisiable-> $isVisiable")
        if (isTimeElapsed) {
            Log.v(TAG, "onStart isTimeElapsed-> $isTimeElapsed")
        }
    }


    override fun onResume() {
        super.onResume()
        AppUtils.setAdstarted(true)
        Log.v(TAG, "onResume isTimeElapsed->$isTimeElapsed isVisiable->$isVisiable")
        // Set before retry() so that its visibility check passes; the time flag is then cleared
        // whether or not the retry fired.
        isVisiable = true
        Log.v(TAG, "onResume isTimeElapsed->$isTimeElapsed isVisiable->$isVisiable")
        if (isTimeElapsed) {
            Log.v(TAG, "onResume isTimeElapsed->$isTimeElapsed")
            retry()
            isTimeElapsed = false
        }
    }


    override fun onPause() {
        super.onPause()
        Log.v(TAG, "onPause")
        // Clearing visibility here stops retry() from firing while the fragment is out of the
        // foreground.
        isVisiable = false
        Log.v(TAG, "onPause isVisiable->$isVisiable")
        AppUtils.setAdstarted(false)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        Log.v(TAG, "setMenuVisibility")
    }

    companion object {
        val TAG = AdStopperFragment::class.java.name

        fun create(): AdStopperFragment {
            return AdStopperFragment()
        }
    }


}
