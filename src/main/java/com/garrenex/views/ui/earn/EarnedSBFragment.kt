package com.garrenex.views.ui.earn

import android.os.Bundle
import com.garrenex.views.R
import com.garrenex.views.ui.common.MessageFragment

/** Shows what the last ad earned (reward and currency); continue asks the host for the next ad. */
class EarnedSBFragment : MessageFragment(R.string.lbl_continue, true) {

    override fun message(): CharSequence =
        getString(R.string.msg_earned, arguments?.getString(REWARD).orEmpty(), arguments?.getString(CURRENCY).orEmpty())

    companion object {
        private const val REWARD = "reward"
        private const val CURRENCY = "currency"

        fun create(reward: String?, currency: String?) = EarnedSBFragment().apply {
            arguments = Bundle().apply {
                putString(REWARD, reward)
                putString(CURRENCY, currency)
            }
        }
    }
}
