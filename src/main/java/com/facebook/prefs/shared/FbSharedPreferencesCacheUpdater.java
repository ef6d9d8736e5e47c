/*
 * Receives a broadcast that names changed preference keys, reloads just those keys from storage
 * and commits the result to the cache. Any key that the broadcast names but storage no longer
 * returns is passed to the cache as removed. The reload runs as a task on the injected serial
 * executor, not inside onReceive, so each broadcast's changes reach the cache one task at a time,
 * in the order they were queued.
 */
package com.facebook.prefs.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.common.executors.DefaultExecutorService;
import com.facebook.common.executors.SerialListeningExecutorService;
import com.facebook.debug.log.BLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Responds to broadcasts indicating that shared preferences have changed.
 */
public class FbSharedPreferencesCacheUpdater extends BroadcastReceiver {
  private static final Class<?> TAG = FbSharedPreferencesCacheUpdater.class;

  private final FbSharedPreferencesCache mCache;
  private final FbSharedPreferencesStorage mStorage;
  private final SerialListeningExecutorService mSerialExecutor;

  @Inject
  public FbSharedPreferencesCacheUpdater(
      FbSharedPreferencesCache cache,
      FbSharedPreferencesStorage storage,
      @DefaultExecutorService SerialListeningExecutorService serialExecutor) {
    mSerialExecutor = serialExecutor;
    mCache = cache;
    mStorage = storage;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts without a "prefs" extra carry no keys and are ignored.
    if (intent == null || !intent.hasExtra("prefs")) {
      return;
    }

    final List<String> changedPrefKeys =
        intent.getStringArrayListExtra("prefs");

    BLog.d(TAG, "Received preference change broadcast for keys: %s", changedPrefKeys);
    // A missing or empty key list means there is nothing to reload, so no task is queued.
    if (changedPrefKeys == null || changedPrefKeys.isEmpty()) {
      return;
    }
    mSerialExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Map<PrefKey, Object> newPreferences = new HashMap<PrefKey, Object>();

            // loadPrefs fills newPreferences with the keys it can still find among the changed
            // ones.
            mStorage.loadPrefs(new HashSet<String>(changedPrefKeys), newPreferences);

            Collection<PrefKey> removedPreferences =
                determineRemovedPreferences(changedPrefKeys, newPreferences);

            mCache.commitChanges(newPreferences, removedPreferences);
          }
        });
  }

  /**
   * Returns each changed key that storage did not load. For example, changed ["a", "b"] with only
   * "a" loaded gives {b}. The set is created only when needed, duplicate keys collapse into one
   * entry, and an empty set is returned when nothing was removed.
   */
  private static Collection<PrefKey> determineRemovedPreferences(
      List<String> allChangedPrefKeys, Map<PrefKey, Object> loadedPreferences) {
    Collection<PrefKey> removedPreferences = null;
    for (String preference : allChangedPrefKeys) {
      PrefKey prefKey = new PrefKey(preference);
      if (!loadedPreferences.containsKey(prefKey)) {
        if (null == removedPreferences) {
          removedPreferences = new HashSet<PrefKey>(4);
        }
        removedPreferences.add(prefKey);
      }
    }
    return removedPreferences != null ? removedPreferences : Collections.<PrefKey>emptySet();
  }
}
