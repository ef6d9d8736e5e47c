/*
 * Builds a new FbSharedPreferencesWriteLatch on each get() call, giving it the
 * FbSharedPreferencesCache fetched through getInstance.
 */
package com.facebook.prefs.shared;

import com.facebook.inject.AbstractProvider;

public class FbSharedPreferencesWriteLatchAutoProvider extends AbstractProvider<FbSharedPreferencesWriteLatch> {
  @Override
  public FbSharedPreferencesWriteLatch get() {
    FbSharedPreferencesWriteLatch instance = new FbSharedPreferencesWriteLatch(getInstance(FbSharedPreferencesCache.class));

    return instance;
  }
}
