/*
 * Fills the dependency fields of a HomeActivity from seven Dagger providers that are stored at
 * construction. A component gets an instance through create and then calls injectMembers for each
 * activity. That method asks every provider for one value per call and hands each value to a
 * matching static inject method, which writes one field directly. Fields are written in
 * declaration order, so if a provider throws, the fields after it stay unset. The static methods
 * let other code set a single field without going through the providers.
 */
package com.garrenex.views.ui.home;

import android.support.v4.app.Fragment;

import com.garrenex.views.storage.Preferences;
import com.garrenex.views.ui.GeneralViewModel;
import com.garrenex.views.ui.common.UserSession;
import com.garrenex.views.ui.inappweb.InAppWebViewWrapper;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<GeneralViewModel> generalViewModelProvider;

  private final Provider<SbtvViewModelFactory> mViewModelFactoryProvider;

  private final Provider<Preferences> mPrefsProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>>
      dispatchingAndroidInjectorProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<InAppWebViewWrapper> mWebWrapperProvider;

  /**
   * The constructor only stores the providers and calls none of them, so values are resolved when
   * injectMembers runs, not when the injector is built.
   */
  public HomeActivity_MembersInjector(Provider<GeneralViewModel> generalViewModelProvider,
      Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<Preferences> mPrefsProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider,
      Provider<UserSession> userSessionProvider,
      Provider<InAppWebViewWrapper> mWebWrapperProvider) {
    this.generalViewModelProvider = generalViewModelProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mPrefsProvider = mPrefsProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.userSessionProvider = userSessionProvider;
    this.mWebWrapperProvider = mWebWrapperProvider;
  }

  /**
   * Static entry point that passes the providers, unchanged and in the same order, to the
   * constructor; each position must match the field it feeds.
   */
  public static MembersInjector<HomeActivity> create(
      Provider<GeneralViewModel> generalViewModelProvider,
      Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<Preferences> mPrefsProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider,
      Provider<UserSession> userSessionProvider,
      Provider<InAppWebViewWrapper> mWebWrapperProvider) {
    return new HomeActivity_MembersInjector(
        generalViewModelProvider,
        mViewModelFactoryProvider,
        mPrefsProvider,
        mNavigationControllerProvider,
        dispatchingAndroidInjectorProvider,
        userSessionProvider,
        mWebWrapperProvider);
  }

  /**
   * Each call fetches values afresh from the providers, so whether two activities share an object
   * depends on each provider's scope, not on this class.
   */
  @Override
  public void injectMembers(HomeActivity instance) {
    injectGeneralViewModel(instance, generalViewModelProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMPrefs(instance, mPrefsProvider.get());
    injectMNavigationController(instance, mNavigationControllerProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectMWebWrapper(instance, mWebWrapperProvider.get());
  }

  /**
   * Writes the field directly, which needs the field to be non-private and this class to sit in
   * HomeActivity's package; a null argument is stored as is.
   */
  public static void injectGeneralViewModel(HomeActivity instance,
      GeneralViewModel generalViewModel) {
    instance.generalViewModel = generalViewModel;
  }

  public static void injectMViewModelFactory(HomeActivity instance,
      SbtvViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMPrefs(HomeActivity instance, Preferences mPrefs) {
    instance.mPrefs = mPrefs;
  }

  public static void injectMNavigationController(HomeActivity instance,
      NavigationController mNavigationController) {
    instance.mNavigationController = mNavigationController;
  }

  /**
   * The Fragment type argument is the support-library class imported above, so the activity's
   * field must be declared with that same type.
   */
  public static void injectDispatchingAndroidInjector(HomeActivity instance,
      DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectUserSession(HomeActivity instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectMWebWrapper(HomeActivity instance,
      InAppWebViewWrapper mWebWrapper) {
    instance.mWebWrapper = mWebWrapper;
  }
}
