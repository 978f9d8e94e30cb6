/*
 * Holds the ads-stopper layout's two text views, looked up by id once from the inflated root.
 * Nothing is bound to them afterwards.
 */
package com.garrenex.views.databinding;

import android.view.View;
import android.widget.TextView;

import com.garrenex.views.R;

/** Binding of fragment_ads_stopper. */
public class FragmentAdsStopperBinding extends ViewsBinding {
    public final TextView keepShowingTv;
    public final TextView exitTv;

    public FragmentAdsStopperBinding(View root) {
        super(root);
        keepShowingTv = root.findViewById(R.id.keep_showing_tv);
        exitTv = root.findViewById(R.id.exit_tv);
    }
}
