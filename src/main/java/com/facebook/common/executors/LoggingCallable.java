/*
 * Wraps a Callable so that a BackgroundWorkLogger stats collector records when it is queued,
 * started and finished, and whether it succeeded. The static factory wraps only while the logger
 * reports tracking; otherwise it returns the callable unchanged. The private constructor registers
 * the task as queued, and call() brackets the original call with start and finish events.
 */
package com.facebook.common.executors;

import java.util.concurrent.Callable;

class LoggingCallable<E> implements ProvidesName, Callable<E> {
  private final Callable<E> mOriginalCallable;

  private final String mEmbeddedCallableName;
  private final BackgroundWorkLogger.StatsCollector mStatsCollector;

  /**
   * Returns a callable wrapped for logging if tracking is enabled, otherwise the callable itself.
   */
  public static <V> Callable<V> wrapCallableForLoggingIfTrackingEnabled(
      Callable<V> callable,
      BackgroundWorkLogger backgroundWorkLogger,
      String loggingName) {
    return backgroundWorkLogger.isTracking() ?
        new LoggingCallable<V>(callable, backgroundWorkLogger, loggingName) :
        callable;
  }

  private LoggingCallable(
      Callable<E> callable,
      BackgroundWorkLogger backgroundWorkLogger,
      String loggingName) {
    mOriginalCallable = callable;
    mEmbeddedCallableName = LoggingUtils.getEmbeddedName(mOriginalCallable);

    mStatsCollector = backgroundWorkLogger.taskQueued(loggingName, mEmbeddedCallableName);
  }

  @Override
  public String getName() {
    return mEmbeddedCallableName;
  }

  @Override
  public E call() throws Exception {
    mStatsCollector.taskStarted();
    // successful stays false if the wrapped call throws, so finally reports a failure before the
    // exception propagates to the caller.
    boolean successful = false;
    try {
      E result = mOriginalCallable.call();
      successful = true;
      return result;
    } finally {
      mStatsCollector.taskFinished(successful);
    }
  }
}
