/*
 * Creates view models from an injected map of class to Provider, so each create call builds a
 * fresh instance through that class's provider; ViewModelProvider then keeps that instance per
 * owner.
 */
package com.garrenex.views.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Makes the screens' view models, each through its provider.
 */
@Singleton
public class SbtvViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> mCreators;

    @Inject
    public SbtvViewModelFactory(Map<Class<? extends ViewModel>, Provider<? extends ViewModel>> creators) {
        mCreators = creators;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The lookup uses the exact class, so a subclass or an unregistered class gets the
        // IllegalArgumentException.
        Provider<? extends ViewModel> creator = mCreators.get(modelClass);
        if (creator == null) {
            throw new IllegalArgumentException("unknown view model class " + modelClass);
        }
        return (T) creator.get();
    }
}
