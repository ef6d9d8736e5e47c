/*
 * Builds a KeyedExecutor from the ExecutorService qualified by DefaultExecutorService and the
 * MonotonicClock.
 */
package com.facebook.common.executors;

import com.facebook.common.time.MonotonicClock;
import com.facebook.inject.AbstractProvider;

import java.util.concurrent.ExecutorService;

public final class KeyedExecutorAutoProvider extends AbstractProvider<KeyedExecutor> {
  /**
   * Each call constructs a new KeyedExecutor; nothing in this provider caches it.
   */
  public KeyedExecutor get() {
    return new KeyedExecutor(getInstance(ExecutorService.class, DefaultExecutorService.class), getInstance(MonotonicClock.class));
  }
}
