/*
 * Supplies GeneralNavigationController instances to the injection graph. The create method wraps a
 * provider of the general activity, and each get call fetches the current activity and builds a
 * new controller bound to that activity's fragment manager.
 */
package com.garrenex.views.ui.inappweb;

import com.garrenex.views.ui.GeneralActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneralNavigationController_Factory implements Factory<GeneralNavigationController> {
  private final Provider<GeneralActivity> generalActivityProvider;

  public GeneralNavigationController_Factory(Provider<GeneralActivity> generalActivityProvider) {
    this.generalActivityProvider = generalActivityProvider;
  }

  @Override
  public GeneralNavigationController get() {
    return new GeneralNavigationController(generalActivityProvider.get());
  }

  public static Factory<GeneralNavigationController> create(
      Provider<GeneralActivity> generalActivityProvider) {
    return new GeneralNavigationController_Factory(generalActivityProvider);
  }
}
