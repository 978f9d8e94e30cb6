/*
 * Dagger factory that hands out one shared instance from create, yet builds a new UserSession on
 * each get call.
 */
package com.garrenex.views.ui.common;

import dagger.internal.Factory;

public final class UserSession_Factory implements Factory<UserSession> {
  private static final UserSession_Factory INSTANCE = new UserSession_Factory();

  @Override
  public UserSession get() {
    return new UserSession();
  }

  public static Factory<UserSession> create() {
    return INSTANCE;
  }
}
