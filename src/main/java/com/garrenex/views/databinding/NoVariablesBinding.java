/*
 * Base for bindings made with a DataBindingComponent. It registers no observed fields and stubs
 * every binding hook, so a rebind request does nothing and pending-binding checks report false.
 */
package com.garrenex.views.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * What side A's bindings without variables share: their views looked up once, nothing to bind.
 */
public abstract class NoVariablesBinding extends ViewDataBinding {

    protected NoVariablesBinding(DataBindingComponent component, View root) {
        // 0 observed fields are registered, so no field change can reach onFieldChange.
        super(component, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False tells the caller that this layout has no variable with that id.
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
