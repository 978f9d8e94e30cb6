/*
 * A screen that shows a subclass's message and one button whose text is the string resource label.
 * A tap passes retry to the host's onRetryAd.
 */
package com.garrenex.views.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrenex.views.R

/** A message and one button (label) that asks the host for an ad: onRetryAd(retry). */
abstract class MessageFragment(private val label: Int, private val retry: Boolean) : Fragment(R.layout.fragment_message) {

    abstract fun message(): CharSequence

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.message_tv)!!.text = message()
        val button = view.findViewById<TextView>(R.id.message_btn)!!
        button.setText(label)
        // The host activity must implement RetryAdsListener, or this cast throws.
        button.setOnClickListener { (activity as RetryAdsListener).onRetryAd(retry) }
    }
}
