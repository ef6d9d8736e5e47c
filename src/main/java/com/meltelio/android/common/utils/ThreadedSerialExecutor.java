package com.meltelio.android.common.utils;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in the order given, on threads of the backing executor.
 */
public class ThreadedSerialExecutor implements Executor {
  private final Executor executor;
  private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
  private boolean running = false;

  public static ThreadedSerialExecutor createWithDefaultExecutor() {
    return new ThreadedSerialExecutor();
  }

  public ThreadedSerialExecutor() {
    this(MeltelioExecutors.CACHED_EXECUTOR);
  }

  public ThreadedSerialExecutor(Executor executor) {
    this.executor = executor;
  }

  @Override
  public synchronized void execute(final Runnable command) {
    tasks.add(command);
    // Only one drain runs at a time. The running flag is set and cleared under the same lock as
    // the queue, so a task added while a drain is ending is either taken by that drain or starts a
    // new one.
    if (!running) {
      running = true;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          runAll();
        }
      });
    }
  }

  private void runAll() {
    while (true) {
      Runnable task;
      synchronized (this) {
        task = tasks.poll();
        if (task == null) {
          running = false;
          return;
        }
      }
      try {
        // Run outside the lock, so execute() is not held up by a long task. A RuntimeException is
        // logged and the next task still runs.
        task.run();
      } catch (RuntimeException e) {
        Logger.e(e);
      }
    }
  }
}
