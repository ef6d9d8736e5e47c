/*
 * Builds a CrossProcessBroadcastManager for the injector from the Context it supplies, which fixes
 * the package name used.
 */
package com.facebook.content;

import android.content.Context;

import com.facebook.inject.AbstractProvider;

public final class CrossProcessBroadcastManagerAutoProvider
    extends AbstractProvider<CrossProcessBroadcastManager> {
  @Override
  public CrossProcessBroadcastManager get() {
    return new CrossProcessBroadcastManager(getInstance(Context.class));
  }
}
