package com.garrenex.views.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Side B's countdown ring: the main program's ProgressWheel (com.garrenex.client.custom), under the
 * name side B's layouts and TimerFragment use.
 */
public class ProgressWheel extends com.garrenex.client.custom.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
