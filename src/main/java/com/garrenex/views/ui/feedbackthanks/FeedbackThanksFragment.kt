package com.garrenex.views.ui.feedbackthanks

import com.garrenex.views.R
import com.garrenex.views.ui.common.MessageFragment

/** Thanks the user for a like or dislike; continue asks the host for the next ad. */
class FeedbackThanksFragment : MessageFragment(R.string.lbl_continue, true) {

    override fun message(): CharSequence = getText(R.string.msg_feedback_thanks)

    companion object {
        fun create() = FeedbackThanksFragment()
    }
}
