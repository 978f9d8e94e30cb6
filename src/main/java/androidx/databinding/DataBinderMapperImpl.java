/*
 * Maps a layout resource id to a new binding for that layout by checking the six fragment layouts
 * in turn, and returns null for any other id. The overload for several root views handles only a
 * single view, which it passes to the single-view form. Tag lookup and id-to-name conversion
 * return 0 and null, so nothing is resolved through them.
 */
package androidx.databinding;

import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.databinding.FragmentAdsStopperBinding;
import com.garrenex.views.databinding.FragmentFeedbackBinding;
import com.garrenex.views.databinding.FragmentLimitReachedBinding;
import com.garrenex.views.databinding.FragmentLoginBinding;
import com.garrenex.views.databinding.FragmentNoAdsBinding;
import com.garrenex.views.databinding.FragmentSignUpBinding;

/**
 * The app's binding mapper, which DataBindingUtil loads under this name (the data-binding compiler
 * would generate it): side B's layouts and their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_login) return new FragmentLoginBinding(view);
        if (layoutId == R.layout.fragment_sign_up) return new FragmentSignUpBinding(view);
        if (layoutId == R.layout.fragment_feedback) return new FragmentFeedbackBinding(view);
        if (layoutId == R.layout.fragment_limit_reached) return new FragmentLimitReachedBinding(view);
        if (layoutId == R.layout.fragment_ads_stopper) return new FragmentAdsStopperBinding(view);
        if (layoutId == R.layout.fragment_no_ads) return new FragmentNoAdsBinding(view);
        // Any other layout id, 0 included, falls through to null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout with more than one root view gets no binding here. With exactly one, the result
        // matches the single-view call: {v} with fragment_login gives a FragmentLoginBinding.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
