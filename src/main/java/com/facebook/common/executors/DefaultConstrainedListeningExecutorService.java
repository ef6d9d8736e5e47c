package com.facebook.common.executors;

import android.os.SystemClock;

import com.facebook.debug.log.BLog;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of the ConstrainedExecutorService interface that wraps the
 * executor that submissions are scheduled on and keeps track of how much work
 * is pending and how much parallelism is allowed.
 */
public class DefaultConstrainedListeningExecutorService
    extends AbstractListeningExecutorService
    implements ConstrainedListeningExecutorService {

  /**
   * Default capacity for callers building a bounded queue; no constructor here reads it.
   */
  public static final int DEFAULT_EXECUTOR_QUEUE_SIZE = 256;

  private static final Class<?> TAG = DefaultConstrainedListeningExecutorService.class;

  // The maximum number of simultaneous pending worker tasks that will
  // be submitted by this instance to the executor.
  private volatile int mMaxConcurrency;

  // Atomic integer to keep track of the number of pending workers
  private final AtomicInteger mPendingWorkers;

  private final Executor mExecutor;
  private final Executor mSameThreadExecutor;
  private final BlockingQueue<Runnable> mWorkQueue;
  private final AtomicInteger mMaxQueueSize;
  private final String mName;
  private final int mQueueCapacity;
  private final Worker mTaskRunner;
  private final BackgroundWorkLogger mBackgroundWorkLogger;
  private final ConstrainedExecutorsStatusController mConstrainedExecutorsStatusController;

  // Runs a single queued task each time it is scheduled on the underlying executor
  private class Worker implements Runnable {
    @Override
    public void run() {
      // Zero and null mean "nothing ran", so the finally block samples only work that was actually
      // polled.
      long startMs = 0;
      Runnable work = null;
      boolean success = false;

      try {
        // Poll rather than take, so a worker never blocks a thread of the underlying executor when
        // a cancel handler or cancelQueuedTasks has already emptied the queue.
        work = mWorkQueue.poll();

        if (work != null) {
          startMs = SystemClock.elapsedRealtime();
          work.run();
          success = true;
        } else {
          BLog.v(TAG, "%s: Worker has nothing to run", mName);
        }
      } finally {
        // Runs even when the task throws, reporting success as false, so failed tasks are sampled
        // too.
        if (work != null && mConstrainedExecutorsStatusController.shouldSample()) {
          long durationMs = SystemClock.elapsedRealtime() - startMs;
          mConstrainedExecutorsStatusController.onTaskComplete(
              DefaultConstrainedListeningExecutorService.this,
              LoggingUtils.getEmbeddedName(work),
              durationMs,
              success);
        }

        // The count is released before the queue is rechecked, so that startWorkerIfNeeded sees
        // the slot this worker just freed.
        int workers = mPendingWorkers.decrementAndGet();
        // A submitter may have enqueued while this worker was running and found all slots taken;
        // without this recheck that task could sit queued with no worker to run it.
        if (!mWorkQueue.isEmpty()) {
          startWorkerIfNeeded();
        } else {
          BLog.v(TAG, "%s: worker finished; %d workers left", mName, workers);
        }
      }
    }
  }

  /**
   * Implementation of runnable that removes a task from the work queue once
   * it has been cancelled.
   */
  private class TaskCancelledHandler<T> implements Runnable {
    /**
     * Keeps the task so the listener can remove the exact same object from the queue.
     */
    private final ListenableFutureTask mTask;

    public TaskCancelledHandler(ListenableFutureTask<T> task) {
      mTask = task;
    }

    @Override
    public void run() {
      // We don't actually do anything if the task isn't cancelled.
      if (mTask.isCancelled()) {
        // Remove is O(n).
        mWorkQueue.remove(mTask);
      }
    }
  }

  /**
   * Construct a new instance, wrapping the given executor and allowing the given
   * number of pending tasks at one time.
   *
   * @param maxConcurrency  The maximum number of tasks that can be scheduled concurrently
   * @param executor        The actual executor to schedule work on
   * @param workQueue       Queue where any tasks that cannot be immediately scheduled will be placed
   * @param backgroundWorkLogger  Class for logging work in the background.
   */
  public DefaultConstrainedListeningExecutorService(
      final String name,
      final int maxConcurrency,
      Executor executor,
      BlockingQueue<Runnable> workQueue,
      BackgroundWorkLogger backgroundWorkLogger,
      ConstrainedExecutorsStatusController statusController) {
    // Zero would never start a worker, so every queued task would wait forever.
    if (maxConcurrency <= 0) {
      throw new IllegalArgumentException("max concurrency must be > 0");
    }
    mName = name;
    mExecutor = executor;
    mMaxConcurrency = maxConcurrency;
    mBackgroundWorkLogger = backgroundWorkLogger;
    mConstrainedExecutorsStatusController = statusController;
    mWorkQueue = workQueue;
    // Read once at construction; Integer.MAX_VALUE marks an unbounded queue in addCancelHandler.
    mQueueCapacity = mWorkQueue.remainingCapacity();
    // Cancel handlers run inline on the thread that completes or cancels the future.
    mSameThreadExecutor = MoreExecutors.sameThreadExecutor();
    mTaskRunner = new Worker();
    mPendingWorkers = new AtomicInteger(0);
    mMaxQueueSize  = new AtomicInteger(0);
  }

  /**
   * Creates a new instance of the class backed by a LinkedBlockingQueue
   * with the given capacity.
   */
  public static DefaultConstrainedListeningExecutorService newConstrainedExecutor(
      final String name,
      final int maxConcurrency,
      final int queueSize,
      Executor executor,
      BackgroundWorkLogger backgroundWorkLogger,
      ConstrainedExecutorsStatusController statusController) {
    return new DefaultConstrainedListeningExecutorService(
        name,
        maxConcurrency,
        executor,
        new LinkedBlockingQueue<Runnable>(queueSize),
        backgroundWorkLogger,
        statusController);
  }

  /**
   * Returns true if there are no pending tasks
   */
  @Override
  public boolean isIdle() {
    // Both must hold: an empty queue with a worker still running is not idle.
    return (mWorkQueue.isEmpty() && mPendingWorkers.get() == 0);
  }

  @Override
  public void execute(Runnable runnable) {
    if (runnable == null) {
      throw new NullPointerException("runnable parameter is null");
    }

    // Only the logging wrapper is applied here; a Worker takes the
    // runnable off the queue when it runs.
    boolean success = mWorkQueue.offer(wrapRunnableForLogging(runnable));
    // A full bounded queue rejects the task, and the message lists queued counts per task name to
    // show what filled it.
    if (!success) {
      throw new RejectedExecutionException(
          mName + " queue is full, size=" + mWorkQueue.size() +
          ", tasks=" + getQueuedTaskCounts());
    }

    int pendingWorkSize = mWorkQueue.size();
    int oldMax = mMaxQueueSize.get();
    // Only one thread wins the compareAndSet for a given old max; a lost race just skips a log
    // line and is not retried.
    if (pendingWorkSize > oldMax && mMaxQueueSize.compareAndSet(oldMax, pendingWorkSize)) {
      // Only log this when we observe a new max work size in the pending queue
      BLog.v(TAG, "%s: max pending work in queue = %d", mName, pendingWorkSize);
    }

    // Must follow the offer, because a worker started earlier could find nothing to poll.
    startWorkerIfNeeded();
  }

  /**
   * Returns a map of all queued task counts, ordered by descending count.
   */
  ImmutableMap<String, Integer> getQueuedTaskCounts() {
    HashMap<String, Integer> taskCounts = Maps.newHashMap();
    for (Runnable task : mWorkQueue) {
      String taskName = LoggingUtils.getEmbeddedName(task);

      Integer num = taskCounts.get(taskName);
      if (num == null) {
        taskCounts.put(taskName, 1);
      } else {
        taskCounts.put(taskName, num.intValue() + 1);
      }
    }

    // Sorted by count descending, with ties broken by name; for example {a=1, b=3, c=1} becomes
    // {b=3, a=1, c=1}.
    return ImmutableSortedMap.copyOf(
        taskCounts,
        Ordering
            .<Integer>natural()
            .onResultOf(Functions.forMap(taskCounts))
            .reverse()
            .compound(Ordering.<String>natural()));
  }

  @Override
  public int getQueueSize() {
    return mWorkQueue.size();
  }

  @Override
  public int getNumberOfWorkersScheduledOrRunning() {
    return mPendingWorkers.get();
  }

  public String getName() {
    return mName;
  }

  @Override
	protected <T> ListenableFutureTask<T> newFutureFor(Runnable runnable, T defaultValue) {
    // Wrap the runnable here because we can handle ListenableFuture and Runnable
    // cases with a single wrapping.
    ListenableFutureTask<T> task = super.newFutureFor(
        wrapRunnableForLogging(runnable),
        defaultValue);
    // Cancellation listener is attached before the task reaches execute and the queue.
    return addCancelHandler(task);
  }

  @Override
  protected <T> ListenableFutureTask<T> newFutureFor(Callable<T> callable) {

    // Wrap the callable for logging if tracking is enabled.
    ListenableFutureTask<T> task = super.newFutureFor(wrapCallableForLogging(callable));
    return addCancelHandler(task);
  }

  /**
   * Based on the state of the logging element, perform the wrap.
   */
  private Runnable wrapRunnableForLogging(Runnable runnable) {
    // Only wrap runnables if we aren't already wrapped by another logging element.
    if (mBackgroundWorkLogger.isTracking() &&
        !(runnable instanceof ListenableFutureTask) &&
        !(runnable instanceof LoggingRunnable) &&
        !(runnable instanceof Worker)) {
      return LoggingRunnable.wrapRunnableForLoggingIfTrackingEnabled(
          runnable,
          mBackgroundWorkLogger,
          mName);
    } else {
      return runnable;
    }
  }

  private <T> Callable<T> wrapCallableForLogging(Callable<T> callable) {
    return LoggingCallable.wrapCallableForLoggingIfTrackingEnabled(
          callable,
          mBackgroundWorkLogger,
          mName);
  }

  /**
   * Adds a listener that removes a submitted task from the queue when it is cancelled.
   *
   * This is skipped when the queue has unbounded capacity.
   */
  private <T> ListenableFutureTask<T> addCancelHandler(ListenableFutureTask<T> task) {
    // With an unbounded queue a cancelled task only costs a slot, so the O(n) removal is skipped;
    // the Worker still polls it and running a cancelled future does nothing.
    if (mQueueCapacity != Integer.MAX_VALUE) {
      task.addListener(
          new TaskCancelledHandler<T>(task),
          mSameThreadExecutor);
    }

    return task;
  }

  /**
   * Checks our pending work count, and if less than the maximum worker count, schedules
   * an additional worker.
   *
   * Most calls will return very quickly; either before looping because there are already
   * enough workers, or on the first iteration of the loop if we can successfully swap the
   * count. If we detect contention (highly unlikely), we use a normal loop to spin until
   * we can update the value.
   */
  private void startWorkerIfNeeded() {
    // Each successful increment pays for exactly one execute of mTaskRunner, and each Worker run
    // decrements once, so the count stays equal to workers scheduled or running.
    int pending = mPendingWorkers.get();
    while (pending < mMaxConcurrency) {
      int updated = pending + 1;
      if (mPendingWorkers.compareAndSet(pending, updated)) {
        BLog.v(TAG, "%s: starting worker %d of %d", mName, updated, mMaxConcurrency);
        // The same Worker instance is shared; it holds no state, so several may run at once.
        mExecutor.execute(mTaskRunner);
        // At most one worker is started per call; each finishing worker starts the next while work
        // remains.
        return;
      }

      BLog.v(TAG, "%s: race in startWorkerIfNeeded; retrying", mName);
      pending = mPendingWorkers.get();
    }
  }

  @Override
  public void cancelQueuedTasks() {
    // A sized capacity only; tasks added after this read are still drained.
    int queueSize = mWorkQueue.size();

    // Preallocate ArrayList to the remaining queue size.
    ArrayList<Runnable> workItemsToCancel = Lists.newArrayListWithCapacity(queueSize);
    mWorkQueue.drainTo(workItemsToCancel);

    for (Runnable workItem : workItemsToCancel) {
      // Items that are not futures are dropped from the queue without being run.
      if (workItem instanceof Future) {
        Future<?> f = (Future<?>) workItem;
        // false means tasks that are already running are not interrupted.
        f.cancel(false);
      }
    }
  }

  /**
   * Used to dynamically change the maximum allowed concurrency for this queue.
   *
   * @param maxConcurrency  The new maximum concurrency, which may or may not be the
   *                        same as the old value
   */
  @Override public void setMaxConcurrency(int maxConcurrency) {
    // we are doing a volatile write, so no synchronized block
    // is required (although it is not harmful if we have one)
    final boolean needToStartWorkers = mMaxConcurrency != maxConcurrency;
    // Lowering the limit stops no running worker; the pending count falls as workers finish.
    mMaxConcurrency = maxConcurrency;
    if (needToStartWorkers) {
      // Raising the limit starts at most one extra worker here; more are started as workers finish
      // and the queue is still non-empty.
      startWorkerIfNeeded();
    }
  }

  @Override public int getMaxConcurrency() {
    return mMaxConcurrency;
  }
}
