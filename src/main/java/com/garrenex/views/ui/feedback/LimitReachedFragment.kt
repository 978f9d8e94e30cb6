/*
 * Shows a limit-reached message and sends the user back to InitialFragment from any of its
 * buttons. The host activity must implement RetryAdsListener at attach time, or attaching throws.
 * The view binding wires the like, dislike and exit buttons to one click handler. Arguments built
 * by create carry an optional serializable list under "TYPE", which is read into adFillData once
 * the activity is created. AppUtils' ad-started flag is set while the fragment is resumed and
 * cleared when it pauses.
 */
package com.garrenex.views.ui.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import com.garrenex.views.R
import com.garrenex.views.base.BaseFragment
import com.garrenex.views.databinding.FragmentLimitReachedBinding
import com.garrenex.views.model.response.AdFillData
import com.garrenex.views.ui.common.RetryAdsListener
import com.garrenex.views.ui.home.Home
import com.garrenex.views.ui.home.InitialFragment
import com.garrenex.views.utils.AppUtils
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class LimitReachedFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onViewsInitialized; the !! accesses there depend on that assignment coming
     * first.
     */
    private var mBinding: FragmentLimitReachedBinding? = null

    private var mRetryListener: RetryAdsListener? = null
    private var isUserGaveFeedback: Boolean = false


    /**
     * Cleared in onActivityCreated and then replaced by the argument list, so a re-created
     * activity starts from the arguments rather than old entries.
     */
    private var adFillData: MutableList<AdFillData> = ArrayList()




    override fun getLayoutId(): Int {
        return R.layout.fragment_limit_reached
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.v(TAG, "onActivityCreated")
        // The host is cast to Home so its loader can be hidden once this screen is up.
        if (activity != null)
            (activity as Home).showLoader(false)

        adFillData.clear()

        if (arguments != null)
            // A null "TYPE" (create's default) leaves the list empty.
            adFillData = arguments!!.getSerializable("TYPE") as? MutableList<AdFillData> ?: adFillData

    }

    override fun onPause() {
        super.onPause()
        // The ad-started flag is true only between onResume and onPause.
        AppUtils.setAdstarted(false)
    }

    override fun onResume() {
        super.onResume()
        AppUtils.setAdstarted(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewsInitialized(binding: ViewDataBinding, view: View) {

        mBinding = binding as FragmentLimitReachedBinding

        mBinding!!.feedbackLikeButton.setOnClickListener(this)
        mBinding!!.feedbackDislikeButton.setOnClickListener(this)
        mBinding!!.exitTv.setOnClickListener(this)




        // Locale.ENGLISH keeps the inserted hour formatted the same whatever the device locale is.
        mBinding!!.limitMessageTv.text = String.format(Locale.ENGLISH, getString(R.string.msg_limit_reached), AppUtils.getMidnightHourPST())

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time instead of later, when the listener would be needed.
        if (context !is RetryAdsListener)
            throw RuntimeException("$context must implement RetryAdsListener")
        mRetryListener = context
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the host has saved its state,
     * at the risk of the change being lost on restore.
     */
    override fun onClick(view: View) {
        // Every button leads back to the initial screen
        fragmentManager!!.beginTransaction().replace(R.id.container, InitialFragment.create()).commitAllowingStateLoss()

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        Log.v(TAG, "setMenuVisibility")
    }


    companion object {
        val TAG = LimitReachedFragment::class.java.name
        private const val IS_TIMER_ENABLE = "isTimerEnable"


        /**
         * Both parameters have defaults, so create() yields a null "TYPE" (an empty adFillData)
         * and a timer flag of false.
         */
        fun create(type: Serializable? = null, timerEnable: Boolean = false): LimitReachedFragment {


            val fragment = LimitReachedFragment()
            val bundle = Bundle()
            bundle.putSerializable("TYPE", type)

            bundle.putBoolean(IS_TIMER_ENABLE, timerEnable)
            fragment.arguments = bundle
            return fragment
        }
    }


}
