/*
 * Exposes the menu list layout's RecyclerView, built through a DataBindingComponent like the other
 * NoVariablesBinding subclasses.
 */
package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrenex.views.R;

/**
 * Binding of fragment_menu_item_list: its list. The layout has no variables.
 */
public class FragmentMenuItemListBinding extends NoVariablesBinding {
    public final RecyclerView list;

    public FragmentMenuItemListBinding(DataBindingComponent component, View root) {
        super(component, root);
        list = root.findViewById(R.id.list);
        // Tags the root with this binding, so the data binding library can find the binding again
        // from the view.
        setRootTag(root);
    }
}
