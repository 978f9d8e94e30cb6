/*
 * Fills WebFragment's injected fields from four providers. injectMembers first sets the view-model
 * factory through the base fragment's injector, then sets the wrapper, the general view model and
 * the preferences. Each static inject method assigns one field directly, which needs those fields
 * to be non-private.
 */
package com.garrenex.views.ui.inappweb;

import com.garrenex.views.storage.Preferences;
import com.garrenex.views.ui.BaseFragment_MembersInjector;
import com.garrenex.views.ui.GeneralViewModel;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
  private final Provider<SbtvViewModelFactory> mViewModelFactoryProvider;

  private final Provider<InAppWebViewWrapper> mWebWrapperProvider;

  private final Provider<GeneralViewModel> generalViewModelProvider;

  private final Provider<Preferences> mPrefsProvider;

  public WebFragment_MembersInjector(Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<InAppWebViewWrapper> mWebWrapperProvider,
      Provider<GeneralViewModel> generalViewModelProvider, Provider<Preferences> mPrefsProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mWebWrapperProvider = mWebWrapperProvider;
    this.generalViewModelProvider = generalViewModelProvider;
    this.mPrefsProvider = mPrefsProvider;
  }

  public static MembersInjector<WebFragment> create(
      Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<InAppWebViewWrapper> mWebWrapperProvider,
      Provider<GeneralViewModel> generalViewModelProvider, Provider<Preferences> mPrefsProvider) {
    return new WebFragment_MembersInjector(mViewModelFactoryProvider, mWebWrapperProvider, generalViewModelProvider, mPrefsProvider);
  }

  /**
   * Each call fetches values from every provider, so the fragment gets whatever scope those
   * bindings have.
   */
  @Override
  public void injectMembers(WebFragment instance) {
    // The factory field lives on the base fragment, so the base fragment's injector sets it.
    // onViewsInitialized later uses this factory to get the activity-scoped view model.
    BaseFragment_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMWebWrapper(instance, mWebWrapperProvider.get());
    injectGeneralViewModel(instance, generalViewModelProvider.get());
    injectMPrefs(instance, mPrefsProvider.get());
  }

  /**
   * Plain field assignment. If the value is null, onViewsInitialized skips wrapping and loading.
   */
  public static void injectMWebWrapper(WebFragment instance, InAppWebViewWrapper mWebWrapper) {
    instance.mWebWrapper = mWebWrapper;
  }

  public static void injectGeneralViewModel(WebFragment instance,
      GeneralViewModel generalViewModel) {
    instance.generalViewModel = generalViewModel;
  }

  public static void injectMPrefs(WebFragment instance, Preferences mPrefs) {
    instance.mPrefs = mPrefs;
  }
}
