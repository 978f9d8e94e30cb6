/*
 * Dagger factory that builds a new ImageHelper on every get call, taking the Context from the
 * provider at that moment; create just wraps the constructor.
 */
package com.garrenex.views.ui.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageHelper_Factory implements Factory<ImageHelper> {
  private final Provider<Context> contextProvider;

  public ImageHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageHelper get() {
    return new ImageHelper(contextProvider.get());
  }

  public static Factory<ImageHelper> create(Provider<Context> contextProvider) {
    return new ImageHelper_Factory(contextProvider);
  }
}
