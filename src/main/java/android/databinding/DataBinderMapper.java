package android.databinding;

import android.view.View;

import com.garrenex.views.R;
import com.garrenex.views.databinding.AppBarWebBinding;
import com.garrenex.views.databinding.FragmentMenuItemListBinding;
import com.garrenex.views.databinding.RowVideoBinding;
import com.garrenex.views.databinding.RowVideoFeaturedBinding;

/**
 * The map from a binding layout to its binding class that DataBindingUtil reads, which the data
 * binding compiler generates for each app; written here for the app's hand-written bindings.
 */
class DataBinderMapper {

    /**
     * The app's minSdkVersion, which ViewDataBinding reads.
     */
    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.fragment_menu_item_list:
                return new FragmentMenuItemListBinding(component, view);
            case R.layout.app_bar_web:
                return new AppBarWebBinding(component, view);
            case R.layout.row_video:
                return new RowVideoBinding(component, view);
            case R.layout.row_video_featured:
                return new RowVideoFeaturedBinding(component, view);
        }
        return null;
    }
}
