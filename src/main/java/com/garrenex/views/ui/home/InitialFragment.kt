package com.garrenex.views.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrenex.views.R
import com.garrenex.views.ui.common.RetryAdsListener

/** Home's first screen, where the ad screens return: a tap starts the ads. */
class InitialFragment : Fragment(R.layout.fragment_message) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.message_tv)!!.setText(R.string.msg_initial)
        val start = view.findViewById<TextView>(R.id.message_btn)!!
        start.setText(R.string.lbl_start)
        start.setOnClickListener { (activity as RetryAdsListener).onRetryAd(false) }
    }

    companion object {
        fun create() = InitialFragment()
    }
}
