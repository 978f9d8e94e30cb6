/*
 * Looks up the no-ads layout's more and retry buttons and its exit text once from the inflated
 * root.
 */
package com.garrenex.views.databinding;

import android.view.View;
import android.widget.TextView;

import com.garrenex.views.R;

/** Binding of fragment_no_ads. */
public class FragmentNoAdsBinding extends ViewsBinding {
    public final View noAdsMoreButton;
    public final View noAdsRetryButton;
    public final TextView exitTv;

    public FragmentNoAdsBinding(View root) {
        super(root);
        noAdsMoreButton = root.findViewById(R.id.no_ads_more_button);
        noAdsRetryButton = root.findViewById(R.id.no_ads_retry_button);
        // exit_tv is also the exit text's id on the ads-stopper and limit-reached layouts.
        exitTv = root.findViewById(R.id.exit_tv);
    }
}
