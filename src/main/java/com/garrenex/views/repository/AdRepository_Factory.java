/*
 * Builds AdRepository instances for the dependency injector from four providers, one per
 * constructor argument.
 */
package com.garrenex.views.repository;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.RestApi;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.storage.db.AdDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdRepository_Factory implements Factory<AdRepository> {
  private final Provider<AdDao> adDaoProvider;

  private final Provider<RestApi> restApiProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public AdRepository_Factory(
      Provider<AdDao> adDaoProvider,
      Provider<RestApi> restApiProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    this.adDaoProvider = adDaoProvider;
    this.restApiProvider = restApiProvider;
    this.preferencesProvider = preferencesProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  /**
   * Each call asks every provider again and creates a new repository, so whether the dependencies
   * are shared depends on how those providers are scoped.
   */
  @Override
  public AdRepository get() {
    return new AdRepository(
        adDaoProvider.get(),
        restApiProvider.get(),
        preferencesProvider.get(),
        appExecutorsProvider.get());
  }

  /**
   * A static entry point that only wraps the four providers; nothing is resolved until get is
   * called.
   */
  public static Factory<AdRepository> create(
      Provider<AdDao> adDaoProvider,
      Provider<RestApi> restApiProvider,
      Provider<Preferences> preferencesProvider,
      Provider<AppExecutors> appExecutorsProvider) {
    return new AdRepository_Factory(
        adDaoProvider, restApiProvider, preferencesProvider, appExecutorsProvider);
  }
}
