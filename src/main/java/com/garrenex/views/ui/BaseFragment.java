/*
 * A base for screens whose view is a data-binding layout. The host activity injects it in
 * onAttach, which also keeps the activity as mAct and, when the host implements FragmentListener,
 * as mListener. onCreateView inflates getLayoutId() and passes the binding to onViewsInitialized
 * before the view is returned. mAct is only set once the screen is attached.
 */
package com.garrenex.views.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.views.ui.common.Dialogs;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * A screen of the app: injected by its activity when attached, its view a binding layout.
 */
public abstract class BaseFragment extends Fragment {

    @Inject
    protected SbtvViewModelFactory mViewModelFactory;

    protected Activity mAct;

    protected FragmentListener mListener;

    /**
     * What a screen asks of its activity.
     */
    public interface FragmentListener {
        ActionBar getToolbar();

        void showFragment(Bundle bundle, String tag);

        void popAll();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so mViewModelFactory is set before the base
        // Fragment's attach work runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // The cast throws if the context is not an Activity.
        mAct = (Activity) context;
        if (context instanceof FragmentListener) {
            // mListener stays null when the host does not implement FragmentListener.
            mListener = (FragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        onViewsInitialized(binding, binding.getRoot());
        return binding.getRoot();
    }

    protected abstract int getLayoutId();

    protected abstract void onViewsInitialized(ViewDataBinding binding, View root);

    protected void showMessage(String message) {
        Dialogs.simple(mAct, message);
    }
}
