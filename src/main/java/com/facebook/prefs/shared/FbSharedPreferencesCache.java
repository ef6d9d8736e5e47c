package com.facebook.prefs.shared;

import com.facebook.common.executors.SingleThreadedExecutorService;
import com.facebook.debug.log.BLog;
import com.facebook.debug.tracer.Tracer;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds every preference in memory, applies commits to it at once, and writes changes to storage
 * later on one background executor.
 */
@Singleton
public class FbSharedPreferencesCache {
  private static final Class<?> TAG = FbSharedPreferencesCache.class;

  private final Map<PrefKey, Object> mCached = new HashMap<PrefKey, Object>();
  /**
   * Changes waiting for the next write; a key is in at most one of this map and the removals set.
   */
  private final Map<PrefKey, Object> mPendingModifications = new HashMap<PrefKey, Object>(16);
  private final Collection<PrefKey> mPendingRemovals = new HashSet<PrefKey>(4);

  private final FbSharedPreferencesStorage mStorage;
  private final Object mSyncLock = new Object();

  private final List<OnChangesListener> mOnChangesListeners =
    new CopyOnWriteArrayList<>();
  private final ScheduledExecutorService mExecutorService;

  private volatile boolean mInitialized;
  /**
   * Guarded by this object's lock; true while a write is queued so that commits in the delay
   * window share one write.
   */
  private boolean mHasSyncScheduled;

  private volatile long mWriteDelay = 0;

  /**
   * Represents a listener that will be notified after the cache has
   * changed. Note that a call to onChanges notifies the listener
   * that the cache has changes, not that the storage has changed,
   * since the storage writing can be delayed to later.
   */
  public static interface OnChangesListener {
    /**
     * This is the guaranteed interface for the cache changes. Listeners
     * will be notified of this change only after the operation is complete.
     * However, since the FbSharedPreferencesStorage engine might delay writing
     * preferences by a few seconds (or indefinitely depending on the implementation),
     * the data related to the changes might still not be in the
     * FbSharedPreferencesStorage engine. This is done to improve performance and
     * minimize the number of time the storage engine is called.
     *
     * @param changedKeys the collection of keys that changed
     */
    void onChanges(Collection<PrefKey> changedKeys);
  }

  @Inject
  public FbSharedPreferencesCache(
      FbSharedPreferencesStorage storage,
      Set<OnChangesListener> onChangesListeners,
      @SingleThreadedExecutorService ScheduledExecutorService executorService) {
    mStorage = storage;
    mOnChangesListeners.addAll(onChangesListeners);
    mExecutorService = executorService;
  }

  public synchronized void init() {
    Tracer.startTracer("FbSharedPreferencesCache.init");
    try {
      Tracer.startTracer("FbSharedPreferencesCache.loadInitialValues");
      try {
        // Loads every stored preference into the cache in one call.
        mStorage.loadPrefs(null, mCached);
      } finally {
        Tracer.stopTracer();
      }

      mInitialized = true;

      // Wakes threads waiting in blockUntilInitialized.
      notifyAll();
    } finally {
      Tracer.stopTracer();
    }
  }

  public void addListener(OnChangesListener listener) {
    mOnChangesListeners.add(listener);
  }

  public void setWriteDelay(long writeDelay) {
    mWriteDelay = writeDelay;
  }

  private synchronized void schedulePendingSyncWithStorage() {
    if (!mHasSyncScheduled) {
      mExecutorService.schedule(new Runnable() {
        @Override
        public void run() {
          synchronized (FbSharedPreferencesCache.this) {
            // Cleared before taking the pending changes, so a commit landing during the write
            // schedules a fresh write instead of being lost.
            mHasSyncScheduled = false;
          }
          syncWithStorage();
        }
      }, mWriteDelay, TimeUnit.MILLISECONDS);
      mHasSyncScheduled = true;
    }
  }

  private void syncWithStorage() {
    // before saving the preferences, copy them to another collection
    final Map<PrefKey, Object> modifiedPreferences;
    final Collection<PrefKey> removedPreferences;

    synchronized (this) {
      modifiedPreferences = getModifiedPreferences();

      removedPreferences = getRemovedPreferences();
    }
    // in case the storage engine is slow, make sure that
    // we only allow one save operation at one time by locking.
    // Otherwise we might see intermediate states persisted to storage.
    // We don't want to hold the synchronize(this) lock while doing this,
    // since this is a disk access, and that means calls to the cache
    // will be blocked
    synchronized (mSyncLock) {
      mStorage.writePrefChanges(modifiedPreferences, removedPreferences);
    }
  }

  public void commitChanges(
      Map<PrefKey, Object> modifiedPreferences,
      Collection<PrefKey> removedPreferences) {

    // An empty commit schedules no write and notifies no listeners.
    if (modifiedPreferences.isEmpty() && removedPreferences.isEmpty()) {
      // if nothing changed, we do not need to do anything.
      return;
    }
    final int size = modifiedPreferences.size() + removedPreferences.size();
    Collection<PrefKey> changedPrefs = new ArrayList<PrefKey>(size);

    // no other threads can commit changes while we are modifying the data structures
    // below.
    synchronized (this) {
      commitModifiedPreferences(modifiedPreferences, changedPrefs);
      commitRemovedPreferences(removedPreferences, changedPrefs);
    }
    schedulePendingSyncWithStorage();

    // listeners are notified outside of the synchronized lock
    for (OnChangesListener listener : mOnChangesListeners) {
      // Listeners see only keys whose value actually changed; setting a key to its current value
      // reports nothing.
      listener.onChanges(changedPrefs);
    }
  }

  private Collection<PrefKey> commitModifiedPreferences(
      Map<PrefKey, Object> modifiedPreferences,
      Collection<PrefKey> changedPrefs) {

    for (Map.Entry<PrefKey, Object> entry : modifiedPreferences.entrySet()) {
      PrefKey prefKey = entry.getKey();
      Object value = entry.getValue();

      // Objects.equal treats two nulls as equal and compares other values with equals.
      final boolean isChanged = !Objects.equal(mCached.get(prefKey), value);
      if (!isChanged) {
        // no need to even modify the maps
        continue;
      }
      changedPrefs.add(prefKey);
      mCached.put(prefKey, value);
      mPendingModifications.put(prefKey, value);

      // something removed, and then added, is an add, not just a remove
      mPendingRemovals.remove(prefKey);
    }
    return changedPrefs;
  }

  private Collection<PrefKey> commitRemovedPreferences(
      Collection<PrefKey> removedPreferences,
      Collection<PrefKey> collectedChangedPreferences) {

    for (PrefKey removedKey : removedPreferences) {
      // Removing a key that is not cached is ignored and is not reported as changed.
      if (mCached.containsKey(removedKey)) {
        collectedChangedPreferences.add(removedKey);

        mCached.remove(removedKey);
        mPendingRemovals.add(removedKey);

        // something added, and then removed, no add should be saved since
        // it will corrupt the backing storage.  Remove from modifications,
        // which should remove regardless, since we just put it in mCached
        mPendingModifications.remove(removedKey);
      }
    }
    return collectedChangedPreferences;
  }

  // Returns a copy of the pending modifications (or an empty map) and clears them,
  // so the returned map stays valid after mPendingModifications.clear().
  private Map<PrefKey, Object> getModifiedPreferences() {
    final Map<PrefKey, Object> newModifiedSettings;
    if (mPendingModifications.isEmpty()) {
      newModifiedSettings = Collections.emptyMap();
    } else {
      newModifiedSettings = new HashMap<PrefKey, Object>(mPendingModifications);
      mPendingModifications.clear();
    }
    return newModifiedSettings;
  }

  // Returns a copy of the pending removals (or an empty set) and clears them.
  private Collection<PrefKey> getRemovedPreferences() {
    final Set<PrefKey> removedKeys;
    if (mPendingRemovals.isEmpty()) {
      removedKeys = Collections.emptySet();
    } else {
      removedKeys = new HashSet<PrefKey>(mPendingRemovals);
      mPendingRemovals.clear();
    }
    return removedKeys;
  }

  public void logSharedPrefs() {
    final Map<PrefKey, Object> cachedPrefs;
    synchronized (this) {
      ensureInitialized();
      cachedPrefs = new HashMap<PrefKey, Object>(mCached);
    }
    for (Map.Entry<PrefKey, Object> entry : cachedPrefs.entrySet()) {
      BLog.v(TAG, "Pref: %s: %s", entry.getKey(), entry.getValue());
    }
  }

  public boolean isInitialized() {
    return mInitialized;
  }

  private synchronized void ensureInitialized() {
    Preconditions.checkState(
        mInitialized,
        "FbSharedPreferencesCache used before initialized");
  }

  public synchronized void blockUntilInitialized() throws InterruptedException {
    // Loops to guard against spurious wakeups from wait.
    while (!isInitialized()) {
      // Like the method name suggests, don't mess with this unless you are on a background thread
      wait();
    }
  }

  public synchronized boolean contains(PrefKey prefKey) {
    // Throws IllegalStateException if called before init; the same holds for get and
    // getEntriesUnder.
    ensureInitialized();
    return mCached.containsKey(prefKey);
  }

  public synchronized Object get(PrefKey prefKey) {
    ensureInitialized();
    // Returns null both for a missing key and for a key stored with a null value; use contains to
    // tell them apart.
    return mCached.get(prefKey);
  }

  /**
   * This method should be added to the unit tests somewhere, as the copy semantics
   * might change in time. If you depend on a very large number of preferences with a common
   * prefix, getting all your preferences with a copy semantics can cause you to allocate
   * a lot of memory, since the memory size used by any cache is O(n)
   */
  public synchronized SortedMap<PrefKey, Object> getEntriesUnder(PrefKey containerPrefKey) {
    ensureInitialized();
    return PrefKeyUtil.getEntriesUnderCopy(mCached, containerPrefKey);
  }

  /**
   * This method should be added to the unit tests somewhere, as the copy semantics
   * might change in time. If you depend on a very large number of preferences with a common
   * prefix, getting all your preferences with a copy semantics can cause you to allocate
   * a lot of memory, since the memory size used by any cache is O(n)
   */
  public synchronized Set<PrefKey> getPrefKeys() {
    // Don't ensure we are initialized, this works when not initialized
    return new HashSet<PrefKey>(mCached.keySet());
  }
}
