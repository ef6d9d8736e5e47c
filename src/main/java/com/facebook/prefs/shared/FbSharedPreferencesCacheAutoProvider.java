/*
 * Each get() call constructs a new FbSharedPreferencesCache. It passes in the storage, the set of
 * change listeners and the executor qualified by @SingleThreadedExecutorService, all obtained
 * through AbstractProvider lookups.
 */
package com.facebook.prefs.shared;

import com.facebook.common.executors.SingleThreadedExecutorService;
import com.facebook.inject.AbstractProvider;

import java.util.concurrent.ScheduledExecutorService;

public final class FbSharedPreferencesCacheAutoProvider extends AbstractProvider<FbSharedPreferencesCache> {
  @Override
  public FbSharedPreferencesCache get() {
    return new FbSharedPreferencesCache(
        getInstance(FbSharedPreferencesStorage.class),
        getSet(FbSharedPreferencesCache.OnChangesListener.class),
        getInstance(ScheduledExecutorService.class, SingleThreadedExecutorService.class));
  }
}
