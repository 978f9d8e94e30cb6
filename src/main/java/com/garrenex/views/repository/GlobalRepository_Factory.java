/*
 * Builds GlobalRepository instances for the dependency injector. It calls the constructor with
 * three dependencies, then sets the preferences field through the members injector.
 */
package com.garrenex.views.repository;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.RestApi;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.storage.db.GlobalDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalRepository_Factory implements Factory<GlobalRepository> {
  private final Provider<RestApi> restApiProvider;

  private final Provider<GlobalDao> globalDaoProvider;

  private final Provider<AppExecutors> executorsProvider;

  private final Provider<Preferences> mPreferencesProvider;

  public GlobalRepository_Factory(
      Provider<RestApi> restApiProvider,
      Provider<GlobalDao> globalDaoProvider,
      Provider<AppExecutors> executorsProvider,
      Provider<Preferences> mPreferencesProvider) {
    this.restApiProvider = restApiProvider;
    this.globalDaoProvider = globalDaoProvider;
    this.executorsProvider = executorsProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  /**
   * The order matters: the instance exists before its preferences are set, so its constructor
   * cannot see them. Each call resolves every provider again and returns a new repository.
   */
  @Override
  public GlobalRepository get() {
    GlobalRepository instance =
        newGlobalRepository(
            restApiProvider.get(), globalDaoProvider.get(), executorsProvider.get());
    GlobalRepository_MembersInjector.injectMPreferences(instance, mPreferencesProvider.get());
    return instance;
  }

  public static Factory<GlobalRepository> create(
      Provider<RestApi> restApiProvider,
      Provider<GlobalDao> globalDaoProvider,
      Provider<AppExecutors> executorsProvider,
      Provider<Preferences> mPreferencesProvider) {
    return new GlobalRepository_Factory(
        restApiProvider, globalDaoProvider, executorsProvider, mPreferencesProvider);
  }

  /**
   * Constructs the repository without preferences. A caller that uses only this method must inject
   * them afterwards, or the field stays null when settings are saved.
   */
  public static GlobalRepository newGlobalRepository(
      RestApi restApi, GlobalDao dao, AppExecutors appExecutors) {
    return new GlobalRepository(restApi, dao, appExecutors);
  }
}
