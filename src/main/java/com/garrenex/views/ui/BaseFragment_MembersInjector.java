/*
 * Sets BaseFragment's view-model factory from a provider. injectMembers fetches the factory and
 * hands it to the static setter.
 */
package com.garrenex.views.ui;

import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects BaseFragment's view-model factory; the screens' own injectors call its static setter.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<SbtvViewModelFactory> mViewModelFactoryProvider;

  public BaseFragment_MembersInjector(Provider<SbtvViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<SbtvViewModelFactory> mViewModelFactoryProvider) {
    return new BaseFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider is asked again on every injection, so each fragment gets whatever it returns at
    // that moment.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Being static, this setter can fill the field of any BaseFragment subclass without an instance
   * of this injector.
   */
  public static void injectMViewModelFactory(BaseFragment instance,
      SbtvViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
