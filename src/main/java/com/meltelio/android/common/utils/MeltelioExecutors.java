/*
 * Shared process-wide executors, created at class load and wrapped to return ListenableFutures.
 * One is an unbounded cached pool that reuses idle threads; the other is a scheduled pool with two
 * core threads.
 */
package com.meltelio.android.common.utils;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public class MeltelioExecutors {
  public static final ListeningExecutorService CACHED_EXECUTOR =
      MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

  public static final ListeningScheduledExecutorService SCHEDULED_EXECUTOR =
      MoreExecutors.listeningDecorator(Executors.newScheduledThreadPool(2));
}
