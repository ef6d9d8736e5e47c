/*
 * Builds the client config by getting the context, the cache updater and the contract from the
 * injector, in the constructor's order.
 */
package com.facebook.prefs.shared;

import android.content.Context;

import com.facebook.inject.AbstractProvider;

public final class FbSharedPreferencesClientConfigAutoProvider
    extends AbstractProvider<FbSharedPreferencesClientConfig> {
  @Override
  public FbSharedPreferencesClientConfig get() {
    return new FbSharedPreferencesClientConfig(
        getInstance(Context.class),
        getInstance(FbSharedPreferencesCacheUpdater.class),
        getInstance(FbSharedPreferencesContract.class));
  }
}
