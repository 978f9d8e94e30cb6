package com.garrenex.views.ui.earn

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrenex.views.R
import com.garrenex.views.ui.common.RetryAdsListener

/** Shows what the last ad earned (reward and currency); continue asks the host for the next ad. */
class EarnedSBFragment : Fragment(R.layout.fragment_message) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.message_tv)!!.text =
            getString(R.string.msg_earned, arguments?.getString(REWARD).orEmpty(), arguments?.getString(CURRENCY).orEmpty())
        val next = view.findViewById<TextView>(R.id.message_btn)!!
        next.setText(R.string.lbl_continue)
        next.setOnClickListener { (activity as RetryAdsListener).onRetryAd(true) }
    }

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
