/*
 * Implements the thread helpers on Android's main Looper and Handler: assertions compare the
 * current thread with the main looper's thread, and posting methods create a Handler on the main
 * or current looper for each call. The assertions can be switched off at runtime, and async tasks
 * are run with the injected background work logger.
 */
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Default implementation of the AndroidThreadUtil interface.
 */
@Singleton
public class DefaultAndroidThreadUtil implements AndroidThreadUtil {

  /**
   * Volatile so that a change made on one thread is seen by assertions running on any other.
   */
  private volatile boolean threadAssertsDisabled = false;
  private final BackgroundWorkLogger mBackgroundWorkLogger;

  @Inject
  public DefaultAndroidThreadUtil(BackgroundWorkLogger backgroundWorkLogger) {
    mBackgroundWorkLogger = backgroundWorkLogger;
  }

  public void setThreadAssertsDisabled(boolean disabled) {
    threadAssertsDisabled = disabled;
  }

  @Override
  public void assertOnUiThread(String message) {
    if (!threadAssertsDisabled) {
      // Fails with IllegalStateException carrying the message when called off the main thread.
      Preconditions.checkState(isUiThread(), message);
    }
  }

  @Override
  public void assertOnUiThread() {
    assertOnUiThread("This operation must be run on UI thread.");
  }

  @Override
  public void assertOnNonUiThread(String message) {
    if (!threadAssertsDisabled) {
      Preconditions.checkState(!isUiThread(), message);
    }
  }

  @Override
  public void assertOnNonUiThread() {
    assertOnNonUiThread("This operation can't be run on UI thread.");
  }

  @Override
  public boolean isUiThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  @Override
  public void runOnUiThread(Runnable runnable) {
    // Already on the main thread, the runnable runs at once before this returns; from any other
    // thread it is queued and runs later.
    if (isUiThread()) {
      runnable.run();
    } else {
      Handler mainThreadHandler = new Handler(Looper.getMainLooper());
      mainThreadHandler.post(runnable);
    }
  }

  @Override
  public void postToUiThread(Runnable runnable) {
    // Always queues, even from the main thread, so the runnable runs after the current main-thread
    // work finishes.
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    mainThreadHandler.post(runnable);
  }

  @Override
  public void postToUiThread(Runnable runnable, long delay) {
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    mainThreadHandler.postDelayed(runnable, delay);
  }

  @Override
  public void postToCurrentHandlerThread(Runnable runnable) {
    // A Handler built without a looper binds to the calling thread's looper, so this works only on
    // a thread that has one.
    Handler handler = new Handler();
    handler.post(runnable);
  }

  @Override
  public void postToCurrentHandlerThread(Runnable runnable, long delay) {
    Handler handler = new Handler();
    handler.postDelayed(runnable, delay);
  }

  @Override
  public <T> void addCallbackOnHandlerThread(
      ListenableFuture<T> future,
      FutureCallback<? super T> callback) {
    Preconditions.checkNotNull(future);
    Preconditions.checkNotNull(callback);
    // Fails early with a clear message on a thread with no looper, before a Handler would be
    // built.
    Preconditions.checkNotNull(
        Looper.myLooper(),
        "Must be called on a handler thread");

    // Callbacks run on the calling thread's looper once the future completes.
    Executor handlerThreadExecutor = new HandlerListeningExecutorServiceImpl(new Handler());
    Futures.addCallback(future, callback, handlerThreadExecutor);
  }

  @Override
  public void sleep(long milliseconds) throws InterruptedException {
    Thread.sleep(milliseconds);
  }

  @Override
  public void sleep(long milliseconds, int nanos) throws InterruptedException {
    Thread.sleep(milliseconds, nanos);
  }

  @Override
  public <Params, Progress, Result> FbAsyncTask<Params, Progress, Result> executeAsyncTask(
      FbAsyncTask<Params, Progress, Result> task, Params... params) {
    return task.execute(mBackgroundWorkLogger, params);
  }
}
