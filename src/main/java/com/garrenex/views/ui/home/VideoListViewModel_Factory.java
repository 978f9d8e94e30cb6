/*
 * Builds VideoListViewModel instances for dependency injection from three repository providers.
 * The static create method wraps the providers in a factory. Each get call asks every provider for
 * its current repository and passes all three to the view-model constructor. Whether those
 * repositories are shared or fresh therefore depends only on how the providers are bound.
 */
package com.garrenex.views.ui.home;

import com.garrenex.views.repository.GlobalRepository;
import com.garrenex.views.repository.UserRepository;
import com.garrenex.views.repository.VideoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoListViewModel_Factory implements Factory<VideoListViewModel> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GlobalRepository> globalRepositoryProvider;

  public VideoListViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GlobalRepository> globalRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.globalRepositoryProvider = globalRepositoryProvider;
  }

  @Override
  public VideoListViewModel get() {
    // Arguments go in video, user, global order, matching the order of the constructor's
    // parameters.
    return new VideoListViewModel(videoRepositoryProvider.get(), userRepositoryProvider.get(), globalRepositoryProvider.get());
  }

  public static Factory<VideoListViewModel> create(
      Provider<VideoRepository> videoRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<GlobalRepository> globalRepositoryProvider) {
    return new VideoListViewModel_Factory(videoRepositoryProvider, userRepositoryProvider, globalRepositoryProvider);
  }
}
