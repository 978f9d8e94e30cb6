package com.garrenex.views.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * What side B's bindings share: a layout's views looked up once, no variables and nothing to bind.
 */
public abstract class ViewsBinding extends ViewDataBinding {

    protected ViewsBinding(View root) {
        super((Object) null, root, 0);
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
