/*
 * Builds the cache updater by getting the cache, the storage and the serial executor marked with
 * the default-executor annotation from the injector, in the constructor's parameter order.
 */
package com.facebook.prefs.shared;

import com.facebook.common.executors.DefaultExecutorService;
import com.facebook.common.executors.SerialListeningExecutorService;
import com.facebook.inject.AbstractProvider;

public final class FbSharedPreferencesCacheUpdaterAutoProvider
    extends AbstractProvider<FbSharedPreferencesCacheUpdater> {
  @Override
  public FbSharedPreferencesCacheUpdater get() {
    return new FbSharedPreferencesCacheUpdater(
        getInstance(FbSharedPreferencesCache.class),
        getInstance(FbSharedPreferencesStorage.class),
        getInstance(SerialListeningExecutorService.class, DefaultExecutorService.class));
  }
}
