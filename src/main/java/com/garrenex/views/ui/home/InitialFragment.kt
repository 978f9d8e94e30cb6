package com.garrenex.views.ui.home

import com.garrenex.views.R
import com.garrenex.views.ui.common.MessageFragment

/** Home's first screen, where the ad screens return: a tap starts the ads. */
class InitialFragment : MessageFragment(R.string.lbl_start, false) {

    override fun message(): CharSequence = getText(R.string.msg_initial)

    companion object {
        fun create() = InitialFragment()
    }
}
