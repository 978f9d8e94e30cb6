/*
 * Provides InAppWebViewWrapper through one shared factory. Each get call builds a new wrapper with
 * the no-argument constructor, so the caller must set its WebView, context and interactor later.
 */
package com.garrenex.views.ui.inappweb;

import dagger.internal.Factory;

public final class InAppWebViewWrapper_Factory implements Factory<InAppWebViewWrapper> {
  private static final InAppWebViewWrapper_Factory INSTANCE = new InAppWebViewWrapper_Factory();

  @Override
  public InAppWebViewWrapper get() {
    return new InAppWebViewWrapper();
  }

  public static Factory<InAppWebViewWrapper> create() {
    return INSTANCE;
  }
}
