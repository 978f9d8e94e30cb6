/*
 * Shows a like, dislike or continue feedback screen after an ad, with an optional countdown that
 * submits "continue" when it runs out. The button clicks, the timer's finish and timerStatus all
 * lead to onUserFeedbackReceived, which builds a VideoSegment request and stores it in `request`.
 * If the reward info says the user was rewarded, a user-status refresh runs first, and its result
 * reaches videoSegmentResponse through userStatusObserver and handleUserStatusResponse. Otherwise
 * videoSegmentResponse is called directly. videoSegmentResponse then swaps the activity's
 * container for the next screen, or asks the host to retry the ad. The host activity is cast to
 * Home and must implement RetryAdsListener.
 */
package com.garrenex.views.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.firebase.analytics.FirebaseAnalytics
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.databinding.FragmentFeedbackBinding
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.RequestParams
import com.garrenex.views.model.response.AdFillData
import com.garrenex.views.model.response.User
import com.garrenex.views.model.response.VideoSegment
import com.garrenex.views.ui.TimerFragment
import com.garrenex.views.ui.common.OnSwipeTouchListener
import com.garrenex.views.ui.common.ProgressWheel
import com.garrenex.views.ui.common.RetryAdsListener
import com.garrenex.views.ui.earn.EarnedSBFragment
import com.garrenex.views.ui.feedbackthanks.AdStopperFragment
import com.garrenex.views.ui.feedbackthanks.FeedbackThanksFragment
import com.garrenex.views.ui.home.Home
import com.garrenex.views.ui.home.InitialFragment
import com.garrenex.views.utils.AppUtils
import com.garrenex.views.viewmodel.BaseViewModel
import com.garrenex.views.viewmodel.TakeFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable
import java.util.concurrent.TimeUnit

class TakeFeedbackFragment : TimerFragment(), View.OnClickListener {

    companion object {
        /**
         * "TYPE" is read back in onActivityCreated as the ad-fill list, and "isTimerEnable" is
         * read in onViewsInitialized to choose between the timer and the continue button.
         */
        fun create(type: Serializable? = null, isTimerEnable: Boolean = false): TakeFeedbackFragment {
            val fragment = TakeFeedbackFragment()
            val args = Bundle()
            args.putSerializable("TYPE", type)
            args.putBoolean("isTimerEnable", isTimerEnable)
            fragment.arguments = args
            return fragment
        }

        val TAG: String = TakeFeedbackFragment::class.java.name
    }

    /**
     * Assigned in onViewsInitialized, and read with !! afterwards, including by getProgressWheel
     * for the timer.
     */
    private var mBinding: FragmentFeedbackBinding? = null
    /**
     * Set only in onActivityCreated while the fragment is added, and every navigation below
     * dereferences it with !!.
     */
    var activityFragmentManager: FragmentManager? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback
    }

    val mTakeFeedbackVM by viewModel<TakeFeedbackViewModel>()

    /**
     * Set on the first submission, and each caller of onUserFeedbackReceived checks it first, so
     * later clicks or timer ends are ignored.
     */
    private var isUserGaveFeedback: Boolean = false
    private var isTimerEnable = false
    private var mRetryListener: RetryAdsListener? = null
    /**
     * Holds the last built segment so handleUserStatusResponse can carry on with it after the
     * user-status call returns.
     */
    var request: VideoSegment? = null

    private var adFillData: MutableList<AdFillData> = arrayListOf()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.v(TAG,"onActivityCreated")
        if (isAdded) {
            activityFragmentManager = (activity as Home).supportFragmentManager
            (activity as Home).showLoader(false)
        }
        // The list is emptied before it is reassigned, so it ends up empty when no usable argument
        // is present.
        adFillData.clear()
        if (isAdded) {
            arguments?.let {
                // The as? cast checks only that the value is a MutableList, not its element type,
                // and a missing or different value keeps the empty list.
                @Suppress("UNCHECKED_CAST")
                adFillData = it.getSerializable("TYPE") as? MutableList<AdFillData> ?: adFillData
            }
            // Observing with the fragment as lifecycle owner delivers responses only while the
            // fragment is started.
            mTakeFeedbackVM.userStatusResponse.observe(this@TakeFeedbackFragment, userStatusObserver)
        }
    }

    override fun onPause() {
        super.onPause()
        // AppUtils.adstarted is true only between onResume and onPause of this screen.
        AppUtils.adstarted = false
    }
    override fun onResume() {
        super.onResume()

        AppUtils.adstarted = true
    }
    private val baseViewModel by viewModel<BaseViewModel>()
    /**
     * Lazy, so every access returns the same Observer instance.
     */
    val userStatusObserver by lazy {
        Observer<ApiResponse<User>> { response ->
            handleUserStatusResponse(response)
        }
    }

    fun handleUserStatusResponse(response: ApiResponse<User>) {
        when (response.status) {
            ApiResponse.Status.SUCCESS -> {
                (context as Home).showLoader(false)
                // Returns without navigating when isAuthorized reports true for the returned user.
                if ((context as BaseActivity).isAuthorized(response.data)) return
                // A stored request continues the normal feedback flow, and without one the user is
                // sent to InitialFragment.
                if (request != null) {
                    videoSegmentResponse(request!!)
                } else {
                    activityFragmentManager!!.beginTransaction()
                        .replace(R.id.container, InitialFragment.create()).commitAllowingStateLoss()
                }
            }
            // On error a dialog is shown and the flow falls back to InitialFragment.
            ApiResponse.Status.ERROR -> {
                (context as Home).showLoader(false)
                (context as BaseActivity).showSimpleDialog()
                Log.v(TAG, "handleVideoSegmentResponse + InitialFragment")
                activityFragmentManager!!.beginTransaction()
                    .replace(R.id.container, InitialFragment.create()).commitAllowingStateLoss()
            }
            ApiResponse.Status.LOADING -> {
                (context as Home).showLoader(true)
            }
        }
    }

    /**
     * Does nothing unless the fragment is added, and a rewarded completion takes priority over the
     * engagement value.
     */
    fun videoSegmentResponse(request: VideoSegment) {
        if (isAdded) {
            (context as? Home)?.showLoader(false)
            this.request = request
            baseViewModel.nCraveModel?.rewardCompletionInfo?.let {
                if (it.isRewarded) {
                    Log.v(TAG, "handleVideoSegmentResponse + EarnedSBFragment")
                    FirebaseAnalytics.getInstance(context!!)
                        .logEvent("nCrave_ad_Awarded", Bundle())
                    activityFragmentManager!!.beginTransaction()
                        .replace(
                            R.id.container,
                            EarnedSBFragment.create(
                                it.publisherReward,
                                it.publisherCurrency
                            )
                        ).commitAllowingStateLoss()
                    return
                }
            }


            // The continue button and the timer's end pass 0 as the engagement id, while like and
            // dislike pass 1 and 2 and go to FeedbackThanksFragment.
            if (request.engagement == 0) {
                // After the inactivity limit the ad stopper is shown, and otherwise the host is
                // asked to play another ad, if a listener is set.
                if (isInteractionOver()) {
                    activityFragmentManager!!.beginTransaction()
                        .replace(R.id.container, AdStopperFragment.create())
                        .commitAllowingStateLoss()
                } else {
                    if (mRetryListener != null) {
                        Log.v(TAG, "handleVideoSegmentResponse + Retry")
                        mRetryListener!!.onRetryAd(true)
                    }
                }
            } else {
                Log.v(TAG, "handleVideoSegmentResponse + FeedbackThanksFragment")
                activityFragmentManager!!.beginTransaction()
                    .replace(R.id.container, FeedbackThanksFragment.create())
                    .commitAllowingStateLoss()
            }
        }
    }

    // True once the time since the last app interaction reaches the inactivity limit (in hours)
    private fun isInteractionOver(): Boolean {
        val lastAppIntractTime = mTakeFeedbackVM.lastAppIntractTime
        val difference = System.currentTimeMillis() - lastAppIntractTime
        // With no saved settings the limit is "2" hours. With settings but no INACTIVITYTIMER it
        // is "0", so any non-negative gap counts as over. Example: a last interaction 3 hours ago
        // with limit "2" gives 3h >= 2h, so the result is true.
        val inactiveHours = mTakeFeedbackVM.savedGlobalSettings?.let { it.INACTIVITYTIMER ?: "0" } ?: "2"

        // An empty string counts as 0, and a non-numeric value makes toInt throw
        // NumberFormatException.
        val timerLimit = if (TextUtils.isEmpty(inactiveHours)) 0 else inactiveHours.toInt()
        return difference >= TimeUnit.HOURS.toMillis(timerLimit.toLong())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewsInitialized(binding: ViewDataBinding, view : View) {
        mBinding = binding as FragmentFeedbackBinding
        mBinding!!.feedbackLikeButton.setOnClickListener(this)
        mBinding!!.feedbackDislikeButton.setOnClickListener(this)
        mBinding!!.continueBtn.setOnClickListener(this)
        mBinding!!.feedbackParentLyt.setOnTouchListener(object :
            OnSwipeTouchListener(context) {
            override fun onSwipeLeft() {
                if (!isUserGaveFeedback) {
                }
            }

            override fun onSwipeRight() {
                if (!isUserGaveFeedback) {
                }
            }
        })
        arguments?.let {
            isTimerEnable = it.getBoolean("isTimerEnable")
        }

        // With the timer enabled the continue button is hidden and the timer is shown, so only
        // like, dislike or the timer's end can submit.
        mBinding!!.continueBtn.visibility = if(isTimerEnable) View.GONE else View.VISIBLE

        mBinding!!.timerInclude.root.visibility = if (isTimerEnable) View.VISIBLE else View.GONE
        try {
            if (isTimerEnable) {
                // Posting runs startTimer on a later pass of the handler's queue, after the view
                // setup has finished.
                mHandler.post {
                    startTimer(baseViewModel.savedGlobalSettings!!.LIKEDISLIKETIMER)
                }
            }
        } catch ( e : Exception){

        }

    }

    /**
     * Attaching to a host that does not implement RetryAdsListener throws at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RetryAdsListener) {
            mRetryListener = context
        } else {
            throw RuntimeException(context.toString() +
                    " must implement RetryAdsListener")
        }
    }

    /**
     * Like sends engagement 1, dislike 2 and continue 0.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.feedback_like_button -> {
                if (!isUserGaveFeedback) onUserFeedbackReceived(1)
            }
            R.id.feedback_dislike_button -> {
                if (!isUserGaveFeedback) onUserFeedbackReceived(2)
            }
            R.id.continue_btn -> {
                if (!isUserGaveFeedback) onUserFeedbackReceived(0)
            }
        }
    }

    /**
     * Marks feedback as given first, so no later trigger can submit again.
     */
    private fun onUserFeedbackReceived(feedbackEngagementId: Int) {
        isUserGaveFeedback = true
        val userId = mTakeFeedbackVM.userMemberId
        val segment = RequestParams.getSegmentRequest(feedbackEngagementId, userId, adFillData)
        // Stored before any branch, because the rewarded path reads it back in
        // handleUserStatusResponse.
        request = segment
        val userTransferStatus = baseViewModel.nCraveModel?.rewardCompletionInfo?.userTransferStatus
        // The "fail" match ignores case, and a null status skips the logout dialog.
        if (userTransferStatus?.lowercase() == "fail") {
            (context as BaseActivity).showWarnDialog(getString(R.string.error_logged_out)) {
                (context as BaseActivity).showProgress(getString(R.string.progress_signing_out))
                (activity as BaseActivity).initiateLogout()
            }
        } else {
            // When rewarded, the user status is refreshed and navigation waits for
            // userStatusObserver.
            baseViewModel.nCraveModel?.rewardCompletionInfo?.let {
                if (it.isRewarded) {
                    mTakeFeedbackVM.executeUserStatus()
                    return
                }
            }
            videoSegmentResponse(segment)
        }
    }


    override fun getProgressWheel(): ProgressWheel {
        // Valid only after onViewsInitialized has set the binding.
        return mBinding!!.timerInclude.timerProgress
    }

    override fun onTimeUpdated(isFinished: Boolean, percentageProgress: Int, timerDisplayRounded: Int) {
        Log.v(TAG, "onTimeUpdated finished-> "+isFinished)
        // A timer that ends before any choice submits engagement 0, as the continue button does.
        if(isFinished && !isUserGaveFeedback) {
            Log.v(TAG, "onTimeUpdated "+isFinished)
            onUserFeedbackReceived(0)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        Log.v(TAG,"setMenuVisibility")
    }

    /**
     * Has effect only when the timer is enabled and no feedback has been given. On resume a
     * finished timer submits 0 at once, and otherwise the timer restarts from LIKEDISLIKETIMER. On
     * stop the countdown is halted.
     */
    fun timerStatus(isStart: Boolean){
        if(isTimerEnable){
            if(!isUserGaveFeedback) {
                if (isStart) {
                    if(isTimerFinished())
                        onUserFeedbackReceived(0)
                    else
                        startTimer(baseViewModel.savedGlobalSettings!!.LIKEDISLIKETIMER)
                }else {
                    stopTimer()
                }
            }
        }
    }
}
