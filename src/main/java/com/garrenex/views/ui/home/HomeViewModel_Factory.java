/*
 * Builds HomeViewModel instances for Dagger from three repository providers. Each get call asks
 * each provider once, in the constructor's argument order, and returns a new view model. create is
 * a static shortcut to the constructor.
 */
package com.garrenex.views.ui.home;

import com.garrenex.views.repository.GlobalRepository;
import com.garrenex.views.repository.UserRepository;
import com.garrenex.views.repository.VideoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GlobalRepository> globalRepositoryProvider;

  public HomeViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GlobalRepository> globalRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.globalRepositoryProvider = globalRepositoryProvider;
  }

  /**
   * Nothing is cached here, so two get calls yield two separate view models; any reuse has to come
   * from the caller.
   */
  @Override
  public HomeViewModel get() {
    return new HomeViewModel(
        videoRepositoryProvider.get(),
        userRepositoryProvider.get(),
        globalRepositoryProvider.get());
  }

  public static Factory<HomeViewModel> create(
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GlobalRepository> globalRepositoryProvider) {
    return new HomeViewModel_Factory(
        videoRepositoryProvider, userRepositoryProvider, globalRepositoryProvider);
  }
}
