package com.facebook.common.executors;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Utility methods to simplify common tasks involving Android threads or Handlers.
 */
public interface AndroidThreadUtil {
  /**
   * True when called on the main thread.
   */
  boolean isUiThread();

  void runOnUiThread(Runnable runnable);

  /**
   * Similar to {@link #postToUiThread(Runnable, long)} without a delay: the task will be
   * added to the queue of the Handler corresponding to the main thread.
   * @see #postToUiThread(Runnable, long)
   */
  void postToUiThread(Runnable runnable);

  /**
   * Add this task to the queue of the Handler of the main thread with a delay.
   */
  void postToUiThread(Runnable runnable, long delayMs);

  <Params, Progress, Result> FbAsyncTask<Params, Progress, Result> executeAsyncTask(
      FbAsyncTask<Params, Progress, Result> task,
      Params ... params);

  /**
   * Use to enforce threading preconditions; the failure behaviour is left to the implementation.
   */
  void assertOnUiThread();

  void assertOnUiThread(String message);

  void assertOnNonUiThread();

  void assertOnNonUiThread(String message);

  /**
   * Add a callback for a ListenableFuture, which will be run on the current handler
   * (or main thread) after the ListenableFuture is satisfied with either a value or failure
   */
  <T> void addCallbackOnHandlerThread(ListenableFuture<T> futureValue,
      FutureCallback<? super T> callback);

  /**
   * Post a task to the current handler thread.
   */
  void postToCurrentHandlerThread(Runnable runnable);

  /**
   * Post a task to the current handler thread with a delay.
   */
  void postToCurrentHandlerThread(Runnable runnable, long delayMs);

  /**
   * Sleeps through this utility rather than Thread directly, and propagates interruption to the
   * caller.
   */
  void sleep(long ms) throws InterruptedException;

  void sleep(long ms, int nanos) throws InterruptedException;
}
