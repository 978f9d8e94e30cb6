package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrenex.views.R;

/**
 * Binding of fragment_menu_item_list: its list. The layout has no variables.
 */
public class FragmentMenuItemListBinding extends ViewDataBinding {
    public final RecyclerView list;

    public FragmentMenuItemListBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        list = root.findViewById(R.id.list);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
