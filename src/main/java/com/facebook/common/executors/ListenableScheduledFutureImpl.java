package com.facebook.common.executors;

import android.os.Handler;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableScheduledFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A handler-aware {@link ListenableScheduledFuture} for immediate execution.
 *
 * NB: this class does *not* support delays or times.  If invoking
 * {@link #getDelay} or {@link #compareTo} on this object, a
 * {@link UnsupportedOperationException} will be thrown.
 */
public class ListenableScheduledFutureImpl<V>
    extends HandlerDeadlockAwareForwardingFuture<V>
    implements ListenableScheduledFuture<V>, Runnable {
  /**
   * All Future and listener behaviour forwards to this task. The superclass gets the handler for
   * its deadlock checks.
   */
  private final ListenableFutureTask<V> mListenableFuture;

  public ListenableScheduledFutureImpl(Handler targetHandler, Callable<V> task) {
    super(targetHandler);

    mListenableFuture = ListenableFutureTask.create(task);
  }

  public ListenableScheduledFutureImpl(
      Handler targetHandler, Runnable task, V result) {
    super(targetHandler);

    // Completes with the given result once the runnable returns.
    mListenableFuture = ListenableFutureTask.create(task, result);
  }

  @Override
  protected ListenableFutureTask<V> delegate() {
    return mListenableFuture;
  }

  @Override
  public long getDelay(TimeUnit unit) {
    // This future has no schedule, so delay queries are rejected.
    throw new UnsupportedOperationException();
  }

  @Override
  public int compareTo(Delayed delayed) {
    // Ordering by delay is meaningless without a schedule, so comparison is rejected too.
    throw new UnsupportedOperationException();
  }

  @Override
  public void addListener(Runnable listener, Executor exec) {
    delegate().addListener(listener, exec);
  }

  @Override
  public void run() {
    // Running this object runs the wrapped task and completes the future. Posting it to the
    // handler is what executes the work.
    delegate().run();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Always cancels with mayInterruptIfRunning set to false.
    return super.cancel(false);
  }
}
