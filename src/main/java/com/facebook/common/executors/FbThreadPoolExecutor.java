/*
 * A ThreadPoolExecutor that passes each executed Runnable through LoggingRunnable so
 * BackgroundWorkLogger can record it, and that refuses to shut down. Both factory methods set the
 * core and maximum sizes equal, use zero keep-alive, and use an unbounded LinkedBlockingQueue.
 */
package com.facebook.common.executors;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FbThreadPoolExecutor extends ThreadPoolExecutor {

  private static final String LOGGING_NAME = "FbThreadPoolExecutor";

  private final BackgroundWorkLogger mBackgroundWorkLogger;

  public FbThreadPoolExecutor(
      int corePoolSize,
      int maximumPoolSize,
      long keepAliveTime,
      TimeUnit unit,
      BlockingQueue<Runnable> workQueue,
      ThreadFactory threadFactory,
      BackgroundWorkLogger backgroundWorkLogger) {
    super(corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue,
        threadFactory);
    mBackgroundWorkLogger = backgroundWorkLogger;
  }

  public static FbThreadPoolExecutor newSingleThreadExecutor(
      ThreadFactory threadFactory,
      BackgroundWorkLogger backgroundWorkLogger) {
    // One thread and an unbounded queue mean tasks run one at a time, in the order they were
    // queued.
    return new FbThreadPoolExecutor(
        1,
        1,
        0l,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(),
        threadFactory,
        backgroundWorkLogger);
  }

  public static FbThreadPoolExecutor newFixedThreadPool(
      int nThreads,
      ThreadFactory threadFactory,
      BackgroundWorkLogger backgroundWorkLogger) {
    // ThreadPoolExecutor rejects an nThreads of zero or less with IllegalArgumentException.
    return new FbThreadPoolExecutor(
        nThreads,
        nThreads,
        0l,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(),
        threadFactory,
        backgroundWorkLogger);
  }

  @Override
  public void execute(Runnable command) {
    // The inherited submit and invoke methods also route through execute, so every task passes
    // this point; the wrapping is chosen when a task is queued, not when it runs.
    command = LoggingRunnable.wrapRunnableForLoggingIfTrackingEnabled(
        command,
        mBackgroundWorkLogger,
        LOGGING_NAME);
    super.execute(command);
  }

  @Override
  public void shutdown() {
    // Both shutdown methods throw IllegalStateException, so the pool keeps its threads and keeps
    // accepting work.
    throw new IllegalStateException("should never shut down " + this.getClass().getName());
  }

  @Override
  public List<Runnable> shutdownNow() {
    throw new IllegalStateException("should never shut down " + this.getClass().getName());
  }
}
