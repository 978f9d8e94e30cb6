/*
 * Looks up the timer layout's progress wheel. FragmentFeedbackBinding builds one from its include
 * root, so the search is limited to that include.
 */
package com.garrenex.views.databinding;

import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.ui.common.ProgressWheel;

/** Binding of layout_timer (included in fragment_feedback). */
public class LayoutTimerBinding extends ViewsBinding {
    public final ProgressWheel timerProgress;

    public LayoutTimerBinding(View root) {
        super(root);
        timerProgress = root.findViewById(R.id.timer_progress);
    }
}
