/*
 * Looks up the feedback layout's parent, its like, dislike and continue controls, and its included
 * timer, once from the inflated root.
 */
package com.garrenex.views.databinding;

import android.view.View;

import com.garrenex.views.R;

/** Binding of fragment_feedback. */
public class FragmentFeedbackBinding extends ViewsBinding {
    public final View feedbackParentLyt;
    public final View feedbackLikeButton;
    public final View feedbackDislikeButton;
    public final View continueBtn;
    public final LayoutTimerBinding timerInclude;

    public FragmentFeedbackBinding(View root) {
        super(root);
        feedbackParentLyt = root.findViewById(R.id.feedback_parent_lyt);
        feedbackLikeButton = root.findViewById(R.id.feedback_like_button);
        feedbackDislikeButton = root.findViewById(R.id.feedback_dislike_button);
        continueBtn = root.findViewById(R.id.continue_btn);
        // The include's root gets its own LayoutTimerBinding, so the progress wheel is reached as
        // timerInclude.timerProgress. The include must keep the timer_include id.
        timerInclude = new LayoutTimerBinding(root.findViewById(R.id.timer_include));
    }
}
