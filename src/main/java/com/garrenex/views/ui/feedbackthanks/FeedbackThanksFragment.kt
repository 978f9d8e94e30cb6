package com.garrenex.views.ui.feedbackthanks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrenex.views.R
import com.garrenex.views.ui.common.RetryAdsListener

/** Thanks the user for a like or dislike; continue asks the host for the next ad. */
class FeedbackThanksFragment : Fragment(R.layout.fragment_message) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.message_tv)!!.setText(R.string.msg_feedback_thanks)
        val next = view.findViewById<TextView>(R.id.message_btn)!!
        next.setText(R.string.lbl_continue)
        next.setOnClickListener { (activity as RetryAdsListener).onRetryAd(true) }
    }

    companion object {
        fun create() = FeedbackThanksFragment()
    }
}
