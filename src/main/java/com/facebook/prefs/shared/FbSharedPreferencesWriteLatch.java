package com.facebook.prefs.shared;

import com.facebook.common.init.INeedInit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Grants fbsp permission to write to disk once this latch is initialized.
 */
@Singleton
public class FbSharedPreferencesWriteLatch implements INeedInit {
  private final FbSharedPreferencesCache mFbSharedPreferencesCache;

  @Inject
  public FbSharedPreferencesWriteLatch(
      FbSharedPreferencesCache fbSharedPreferencesCache) {
    mFbSharedPreferencesCache = fbSharedPreferencesCache;
  }

  @Override
  public void init() {
    // Until this runs, the cache is not told that writing is permitted; running init is what opens
    // the latch.
    mFbSharedPreferencesCache.notifyWriteIsPermitted();
  }
}
