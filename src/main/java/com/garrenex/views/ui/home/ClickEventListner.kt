/*
 * Callback for a clicked view, its position and featured flag.
 */
package com.garrenex.views.ui.home

import android.view.View

interface ClickEventListner {
    fun onClickView(view: View?, pos: Int, featured: Boolean)
}
