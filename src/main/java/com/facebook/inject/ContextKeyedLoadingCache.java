/*
 * A Guava loading cache keyed by Context that forwards to one of two delegates, chosen by a
 * process-wide weak-reference flag. Every forwarded call goes through delegate(), which compares
 * this instance's flag with the global one. On a mismatch it rebuilds the delegate with the same
 * loader and drops the old entries. Both delegates hold at most 16 entries. The default delegate
 * expires an entry 60 seconds after its last access, while the weak delegate lets keys and values
 * be collected.
 */
package com.facebook.inject;

import android.content.Context;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.ForwardingLoadingCache;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

/**
 * Cache values keyed by android context.
 */
public class ContextKeyedLoadingCache<T> extends ForwardingLoadingCache<Context, T> {
  /**
   * This is volatile so that a change is seen by every instance's next delegate() call. Each cache
   * switches lazily, on its own next access.
   */
  private static volatile boolean sGlobalWeakRefMode;

  private final CacheLoader<Context, T> mCacheLoader;
  private volatile boolean mEnableWeakRefMode;

  private LoadingCache<Context, T> mDelegate;

  public ContextKeyedLoadingCache(CacheLoader<Context, T> cacheLoader) {
    mCacheLoader = cacheLoader;
    mDelegate = createDefaultDelegate();
  }

  public static void setGlobalWeakRefMode(boolean value) {
    sGlobalWeakRefMode = value;
  }

  @Override
  protected LoadingCache<Context, T> delegate() {
    if (mEnableWeakRefMode != sGlobalWeakRefMode) {
      updateDelegate();
    }
    return mDelegate;
  }

  private void updateDelegate() {
    synchronized (ContextKeyedLoadingCache.class) {
      // The flag is checked again under the lock because another thread may already have swapped
      // the delegate. Locking on the class serializes swaps across all instances.
      if (mEnableWeakRefMode != sGlobalWeakRefMode) {
        mEnableWeakRefMode = sGlobalWeakRefMode;
        // Invalidating first means values loaded under the old mode are not carried into the new
        // delegate.
        mDelegate.invalidateAll();
        if (mEnableWeakRefMode) {
          mDelegate = createWeakRefDelegate();
        } else {
          mDelegate = createDefaultDelegate();
        }
      }
    }
  }

  /**
   * Android Context based LRU cache.
   */
  private LoadingCache<Context, T> createDefaultDelegate() {
    return CacheBuilder.newBuilder()
        .expireAfterAccess(60, TimeUnit.SECONDS)
        .maximumSize(16)
        .build(mCacheLoader);
  }

  private LoadingCache<Context, T> createWeakRefDelegate() {
    return CacheBuilder.newBuilder()
        .weakKeys()
        .weakValues()
        .maximumSize(16)
        .build(mCacheLoader);
  }
}
