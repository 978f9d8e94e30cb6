/*
 * Fills GlobalRepository's injected preferences field after the instance has been constructed.
 */
package com.garrenex.views.repository;

import com.garrenex.views.storage.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlobalRepository_MembersInjector implements MembersInjector<GlobalRepository> {
  private final Provider<Preferences> mPreferencesProvider;

  public GlobalRepository_MembersInjector(Provider<Preferences> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<GlobalRepository> create(
      Provider<Preferences> mPreferencesProvider) {
    return new GlobalRepository_MembersInjector(mPreferencesProvider);
  }

  /**
   * Resolves the provider once for each instance it injects.
   */
  @Override
  public void injectMembers(GlobalRepository instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is package-visible and this class is
   * in the same package. The factory calls this right after construction.
   */
  public static void injectMPreferences(
      GlobalRepository instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
