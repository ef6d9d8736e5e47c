package com.facebook.common.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implementation of an executor service that executes at most one work
 * item at a time. This is built on top of ConstrainedExecutorService
 * by only allowing a single entry as the max concurrency.
 */
public class DefaultSerialListeningExecutorService
    extends DefaultConstrainedListeningExecutorService
    implements SerialListeningExecutorService {

  /**
   * Constructs a new instance. Tasks submitted to this instance will be
   * run on the underlying executor in the order that they are received.
   *
   * @param executor        Executor to run tasks on
   * @param backgroundWorkLogger  Class for logging work in the background.
   */
  public DefaultSerialListeningExecutorService(
      Executor executor,
      BackgroundWorkLogger backgroundWorkLogger,
      ConstrainedExecutorsStatusController statusController) {
    // A concurrency of 1 with a FIFO queue runs tasks one at a time in submission order; the
    // unbounded queue never rejects a task and skips cancel handlers.
    super(
        "SerialExecutor",
        1,
        executor,
        new LinkedBlockingQueue<Runnable>(),
        backgroundWorkLogger,
        statusController);
  }

  /**
   * Synchronized so that submissions are queued one at a time.
   */
  @Override public synchronized void execute(Runnable runnable) {
    // The lock makes offer and the worker start happen as one step per submission.
    super.execute(runnable);
  }
}
