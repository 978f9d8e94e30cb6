/*
 * Looks up the limit-reached layout's like and dislike buttons, its exit text and the text view
 * for the limit message, once from the inflated root.
 */
package com.garrenex.views.databinding;

import android.view.View;
import android.widget.TextView;

import com.garrenex.views.R;

/** Binding of fragment_limit_reached. */
public class FragmentLimitReachedBinding extends ViewsBinding {
    public final View feedbackLikeButton;
    public final View feedbackDislikeButton;
    public final TextView exitTv;
    public final TextView limitMessageTv;

    public FragmentLimitReachedBinding(View root) {
        super(root);
        // These ids repeat fragment_feedback's buttons. Each lookup searches only this root, so
        // the repeats don't clash.
        feedbackLikeButton = root.findViewById(R.id.feedback_like_button);
        feedbackDislikeButton = root.findViewById(R.id.feedback_dislike_button);
        exitTv = root.findViewById(R.id.exit_tv);
        limitMessageTv = root.findViewById(R.id.limit_message_tv);
    }
}
