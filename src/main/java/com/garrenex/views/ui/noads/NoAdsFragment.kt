/*
 * Shows the screen used when no ad could be served, letting the user retry through the host
 * activity, open a store page, or return to the initial screen. When created with a list of ad
 * fill data, it sends a segment request with rating 0 and then reads the view model's reward info.
 * A failed user transfer triggers a logout dialog, while a rewarded completion asks the view model
 * for the user status. That status arrives through userResponseObserver in handleUserStatus, which
 * hides the loader and may force a logout or show an error dialog. The host must implement
 * RetryAdsListener and is cast to Home and BaseActivity.
 */
package com.garrenex.views.ui.noads

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.base.BaseFragment
import com.garrenex.views.databinding.FragmentNoAdsBinding
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.RequestParams
import com.garrenex.views.model.response.AdFillData
import com.garrenex.views.model.response.User
import com.garrenex.views.ui.common.RetryAdsListener
import com.garrenex.views.ui.home.Home
import com.garrenex.views.ui.home.InitialFragment
import com.garrenex.views.utils.AppUtils
import com.garrenex.views.viewmodel.TakeFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

class NoAdsFragment : BaseFragment(), View.OnClickListener {

    private var mBinding: FragmentNoAdsBinding? = null
    private var mRetryListener: RetryAdsListener? = null
    private val mTakeFeedbackVM: TakeFeedbackViewModel by viewModel()
    /**
     * Starts as an empty list so the first clear() has something to act on; onViewCreated then
     * replaces it with the list passed to create, which may be null.
     */
    private var adFillData: MutableList<AdFillData?>? = mutableListOf()

    companion object {

        val TAG = NoAdsFragment::class.java.name

        // Stores the payload under "TYPE" even when it is null; onViewCreated casts it back to a
        // mutable list of AdFillData, so callers are expected to pass such a list.
        fun create(adFillData: Serializable? = null): NoAdsFragment {
            val noAdsFragment = NoAdsFragment()
            val noAdsArg = Bundle()
            noAdsArg.putSerializable("TYPE", adFillData)
            noAdsFragment.arguments = noAdsArg
            return noAdsFragment
        }
    }


    /**
     * Lazy, so every observe call reuses the same observer instance.
     */
    private val userResponseObserver: Observer<ApiResponse<User>> by lazy {
        Observer<ApiResponse<User>> { handleUserStatus(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the argument check, so the status request that onUserFeedbackReceived
        // may start reaches handleUserStatus.
        mTakeFeedbackVM.userStatusResponse.observe(this, userResponseObserver)
        adFillData!!.clear()
        arguments?.let {
            if (arguments!!.containsKey("TYPE")) {
                this.adFillData = arguments?.getSerializable("TYPE") as MutableList<AdFillData?>?
                adFillData?.let {
                    // Only a non-empty list triggers the rating 0 flow; a missing or empty list
                    // leaves the screen idle.
                    if (adFillData!!.size > 0) {
                        onUserFeedbackReceived(0)
                    }
                }
            }
        }

    }

    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {
        Log.v(TAG, "No ads fragment view initialized in starting")
        // The cast assumes the layout from getLayoutId is bound to FragmentNoAdsBinding.
        mBinding = binding as FragmentNoAdsBinding
        (activity as Home).showLoader(false)
        mBinding!!.noAdsMoreButton.setOnClickListener(this)
        mBinding!!.noAdsRetryButton.setOnClickListener(this)
        mBinding!!.exitTv.setOnClickListener(this)
        mBinding!!.exitTv.paintFlags = Paint.UNDERLINE_TEXT_FLAG;
        Log.v(TAG, "No ads fragment view initialized in last")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_no_ads
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other context fails at once, so mRetryListener is set whenever the
        // fragment is attached.
        if (context is RetryAdsListener) {
            mRetryListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement RetryAdsListener")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.no_ads_more_button -> {
                AppUtils.openUrl(activity!!, "https://play.google.com/store/apps/developer?id=Prodege&hl=en")
            }

            R.id.no_ads_retry_button -> {
                mRetryListener?.onRetryAd(false)
            }

            R.id.exit_tv -> {
                // commitAllowingStateLoss lets the swap run even after state is saved, at the cost
                // of it possibly being lost on restore.
                fragmentManager!!.beginTransaction()
                        .replace(R.id.container, InitialFragment.create())
                        .commitAllowingStateLoss()
            }
        }
    }

    private fun onUserFeedbackReceived(rating: Int) {
        val userMemberId = mTakeFeedbackVM.userMemberId
        RequestParams.getSegmentRequest(rating, userMemberId, adFillData!!)
        val nCraveModel = mTakeFeedbackVM.nCraveModel
        // This is null when either the model or its reward completion info is missing, which falls
        // to the else branch.
        val userTxStatus = if (nCraveModel != null) {
            if (nCraveModel.rewardCompletionInfo != null) {
                nCraveModel.rewardCompletionInfo!!.userTransferStatus
            } else null
        } else null
        // Lowercasing makes the match case-insensitive, so "FAIL" or "Fail" also starts the
        // logout.
        if (userTxStatus?.lowercase() == "fail") {
            // reset the current session
            (context as BaseActivity).showWarnDialog(getString(R.string.error_logged_out)) {
                (context as BaseActivity).showProgress(getString(R.string.progress_signing_out))
                (activity as BaseActivity).initiateLogout()
            }
        } else {
            nCraveModel?.let {
                nCraveModel.rewardCompletionInfo?.let {
                    // Only a rewarded completion fetches the user status; anything else ends the
                    // flow here.
                    if (nCraveModel.rewardCompletionInfo!!.isRewarded) {
                        mTakeFeedbackVM.executeUserStatus()
                    }
                }

            }
        }

    }


    fun handleUserStatus(userResource: ApiResponse<User>) {
        when (userResource.status) {
            // Loading is ignored, so the loader keeps whatever state it already had.
            ApiResponse.Status.LOADING -> {

            }
            ApiResponse.Status.SUCCESS -> {
                (context as Home).showLoader(false)
                // When isAuthorized returns true for the returned user, the same logout dialog as
                // in onUserFeedbackReceived is shown.
                if ((context as BaseActivity).isAuthorized(userResource.data)) {
                    (context as BaseActivity).showWarnDialog(getString(R.string.error_logged_out)) {
                        (context as BaseActivity).showProgress(getString(R.string.progress_signing_out))
                        (activity as BaseActivity).initiateLogout()
                    }
                }
            }
            // Errors show the generic dialog without changing the loader.
            ApiResponse.Status.ERROR -> {
                (context as BaseActivity).showSimpleDialog()
            }
        }
    }
}
