package com.facebook.common.executors;

import com.facebook.common.time.MonotonicClock;
import com.facebook.debug.log.BLog;
import com.google.common.collect.Lists;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * An executor that runs runnables submitted by keys. So, for a given queueKey, there can only be one
 * runnable running at any time. So, if a user submits 2 runnables for queueKey "cat", and 1 runnable for queueKey "dog", the execution
 * might look like:
 *
 * Time 0: CAT 1, DOG 1
 * Time 1: CAT 2
 *
 * It also maintains an association between taskKey -> runnable, so the future of a
 * task can be looked up by its taskKey.
 *
 * Only limited reentrancy is possible when running callables.
 */
@Deprecated
@Singleton
public class KeyedExecutor {

  /**
   * This is the log tag, and it is also passed as the tag to every TracedCallable created for a
   * task.
   */
  private static final Class<?> TAG = KeyedExecutor.class;

  private final ListeningExecutorService executor;
  private final MonotonicClock clock;


  @Inject
  public KeyedExecutor(@DefaultExecutorService ExecutorService executor, MonotonicClock clock) {
    // Wrapping gives ListenableFutures, so completion listeners can drive the next task for a
    // queue.
    this.executor = MoreExecutors.listeningDecorator(executor);
    this.clock = clock;
  }

  /**
   * Map from queueKey -> queue of tasks that are queued (or currently running for a
   * particular key). So, if a queue is present for a key, then there are tasks that are running
   * or queued for that key.
   * Does not contain entry if no tasks associated with key.
   */
  private final Map<Object, TaskQueue> taskQueues = Maps.newHashMap();

  /**
   * Map from taskKey -> task. Entries are removed when a task completes. Entries are present
   * for both queued and running tasks.
   *
   * If entries aren't cleaned up properly, the weakValues will allow the task queue to clean itself
   * up properly.
   */
  private final ConcurrentMap<Object, Task> allTasks = new MapMaker().weakValues().makeMap();

  /**
   * Limits the re-entrancy, so that we don't have a stack over-flow when doing tasks.
   */
  private static final ThreadLocal<AtomicInteger> sInRunNextTaskCount =
      new ThreadLocal<AtomicInteger>() {
        @Override
        protected AtomicInteger initialValue() {
          return new AtomicInteger(0);
        }
      };
  /**
   * runNextTask may run nested on one thread, because a same-thread listener calls back into it.
   * From the third nested level on, the listener moves to the pool instead.
   */
  private static final int MAX_RUN_NEXT_TASK_REENTRANCY = 2;

  /**
   * Queues the callable behind any earlier ones with the same queueKey. The returned future
   * completes when the callable has run on the pool.
   */
  public synchronized <T> ListenableFuture<T> execute(
      Object queueKey,
      Object taskKey,
      Callable<T> callable,
      String debugString) {
    TaskQueue taskQueue = taskQueues.get(queueKey);
    if (taskQueue == null) {
      taskQueue = new TaskQueue(queueKey);
      taskQueues.put(queueKey, taskQueue);
    }

    // A duplicate taskKey is only logged. The new task replaces the old one in allTasks, but both
    // still run.
    if (allTasks.containsKey(taskKey)) {
      BLog.w(TAG, "Already contains a callable for key " + taskKey);
    }

    Task<T> task = new Task<T>(queueKey, taskKey, callable, debugString, clock);
    allTasks.put(taskKey, task);
    taskQueue.tasks.add(task);

    // Starts the task immediately when nothing is running for this queueKey. Otherwise it waits
    // for the current task's completion listener.
    runNextTask(taskQueue);

    return task.futureTask;
  }

  /**
   * Starts at most one task per queue. An empty idle queue is removed from taskQueues, so a later
   * execute creates a fresh one.
   */
  private synchronized void runNextTask(final TaskQueue taskQueue) {
    if (taskQueue.currentFuture != null) {
      // a task is already running for this queueKey
      return;
    }

    // The per-thread counter is incremented for every call that gets past the running check and
    // decremented in finally. Nested listener calls therefore see depth 2, 3, and so on.
    AtomicInteger inRunTaskCounter = sInRunNextTaskCount.get();
    inRunTaskCounter.incrementAndGet();
    try {
      if (taskQueue.tasks.isEmpty()) {
        taskQueues.remove(taskQueue.queueKey);
        return;
      }

      ListeningExecutorService listeningExecutorService;
      // At depth 1 or 2 the completion listener runs on whichever thread completes the future.
      // Deeper calls send it to the pool, which stops recursion from growing the stack.
      if (inRunTaskCounter.get() > MAX_RUN_NEXT_TASK_REENTRANCY) {
        listeningExecutorService = executor;
      } else {
        listeningExecutorService = MoreExecutors.sameThreadExecutor();
      }
      final Task<?> nextTask = taskQueue.tasks.remove();

      // The task always runs on the pool. Only the completion listener's executor depends on the
      // depth.
      taskQueue.currentFuture = executor.submit(nextTask);
      taskQueue.currentFuture.addListener(new Runnable() {
        @Override
        public void run() {
          onCurrentTaskCompleted(nextTask, taskQueue);
        }
      }, listeningExecutorService);

    } finally {
      inRunTaskCounter.decrementAndGet();
    }
  }

  /**
   * Clearing currentFuture first is required, or runNextTask would think a task is still running
   * and the queue would stall.
   */
  private synchronized void onCurrentTaskCompleted(Task<?> task, TaskQueue taskQueue) {
    taskQueue.currentFuture = null;
    // This removes the entry only if it still maps to this task, so a newer task that reused the
    // key stays findable.
    allTasks.remove(task.taskKey, task);
    runNextTask(taskQueue);
  }

  /**
   * Returns null once the task has completed or its weakly held entry has been collected.
   */
  public <T> ListenableFuture<T> getFutureForKey(Object taskKey) {
    Task<T> task = allTasks.get(taskKey);
    return task != null ? task.futureTask : null;
  }


  /**
   * This is per-queueKey state. currentFuture is non-null exactly while a task for this key has
   * been submitted and not yet completed.
   */
  private static class TaskQueue {
    final Object queueKey;
    final Queue<Task<?>> tasks = Lists.newLinkedList();
    ListenableFuture<?> currentFuture;

    TaskQueue(Object queueKey) {
      this.queueKey = queueKey;
    }
  }

  private static class Task<T> implements Runnable {
    final Object queueKey;
    final Object taskKey;
    private final ListenableFutureTask<T> futureTask;

    private Task(
        Object queueKey,
        Object taskKey,
        Callable<T> callable,
        String debugString,
        MonotonicClock clock) {
      TracedCallable<T> tracedCallable = TracedCallable.create(
          callable,
          TAG,
          clock);
      // The name is queueKey, optionally followed by " (debugString)". For example, queue "cat"
      // with debug string "load" gives "cat (load)".
      StringBuilder taskName = new StringBuilder();
      taskName.append(queueKey);
      if (debugString != null) {
        taskName.append(" (").append(debugString).append(')');
      }
      tracedCallable.setName(taskName.toString());
      futureTask = ListenableFutureTask.create(tracedCallable);
      this.queueKey = queueKey;
      this.taskKey = taskKey;
    }

    @Override
    public void run() {
      futureTask.run();
    }
  }
}
