/*
 * Sets up the reading side of the preferences. init registers the cache updater to receive the
 * contract's preference-change broadcasts, so writes made elsewhere are loaded into this process's
 * cache. When the contract gives a permission, only senders that hold it can reach the receiver.
 * The write delay it reports is zero.
 */
package com.facebook.prefs.shared;

import android.content.Context;
import android.content.IntentFilter;

import com.facebook.debug.log.BLog;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class takes care of setting up the clients (preference readers) of the SharedPreferences.
 */
@Singleton
public class FbSharedPreferencesClientConfig implements FbSharedPreferencesConfig {
  private static final Class<?> TAG = FbSharedPreferencesClientConfig.class;

  private final Context mContext;
  private final FbSharedPreferencesCacheUpdater mCacheUpdater;
  private final FbSharedPreferencesContract mContract;

  @Inject
  public FbSharedPreferencesClientConfig(
      Context context,
      FbSharedPreferencesCacheUpdater updater,
      FbSharedPreferencesContract contract) {
    mContext = context;
    mCacheUpdater = updater;
    mContract = contract;
  }

  @Override
  public void init() {
    BLog.d(TAG, "Configuring FbSharedPreferences on a clint side.");

    final IntentFilter filter = new IntentFilter(mContract.getPrefChangesAction());
    final String permission = mContract.getPermission();
    if (permission != null) {
      // With a null scheduler, onReceive runs on the main thread, and the updater then moves the
      // reload onto its executor.
      mContext.registerReceiver(mCacheUpdater, filter, permission, null);
    } else {
      mContext.registerReceiver(mCacheUpdater, filter);
    }
  }

  @Override
  public long getWriteDelay() {
    return 0;
  }
}
