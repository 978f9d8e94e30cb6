/*
 * Fills the three injected fields of a MenuItemFragment from providers stored at construction.
 * injectMembers first sets the view model factory declared on BaseFragment, through that class's
 * own static helper, and then sets the fragment's session and video list view model. It asks each
 * provider once per call. create is a static shortcut to the constructor, and each static inject
 * method sets one field.
 */
package com.garrenex.views.ui.home;

import com.garrenex.views.ui.BaseFragment_MembersInjector;
import com.garrenex.views.ui.common.UserSession;
import com.garrenex.views.viewmodel.SbtvViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuItemFragment_MembersInjector implements MembersInjector<MenuItemFragment> {
  private final Provider<SbtvViewModelFactory> mViewModelFactoryProvider;

  private final Provider<UserSession> userDataProvider;

  private final Provider<VideoListViewModel> videoListViewModelProvider;

  public MenuItemFragment_MembersInjector(Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<UserSession> userDataProvider,
      Provider<VideoListViewModel> videoListViewModelProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.userDataProvider = userDataProvider;
    this.videoListViewModelProvider = videoListViewModelProvider;
  }

  public static MembersInjector<MenuItemFragment> create(
      Provider<SbtvViewModelFactory> mViewModelFactoryProvider,
      Provider<UserSession> userDataProvider,
      Provider<VideoListViewModel> videoListViewModelProvider) {
    return new MenuItemFragment_MembersInjector(
        mViewModelFactoryProvider, userDataProvider, videoListViewModelProvider);
  }

  @Override
  public void injectMembers(MenuItemFragment instance) {
    // The base class field is set first, through BaseFragment's injector, so that injection
    // follows the class hierarchy before the fragment's own fields are written.
    BaseFragment_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectVideoListViewModel(instance, videoListViewModelProvider.get());
  }

  public static void injectUserData(MenuItemFragment instance, UserSession userData) {
    instance.userData = userData;
  }

  public static void injectVideoListViewModel(MenuItemFragment instance,
      VideoListViewModel videoListViewModel) {
    instance.videoListViewModel = videoListViewModel;
  }
}
