package com.facebook.common.executors;

import java.util.List;

public interface BackgroundWorkLogger {
  /**
   * Called when a task is queued; the returned collector then receives the start and finish of
   * that task.
   */
  StatsCollector taskQueued(String executorName, Object task);
  boolean isTracking();
  /**
   * Registers a listener that is notified when tracking changes.
   */
  List<Object> registerOnTrackingChangeListener(OnTrackingChangeListener callback);

  interface StatsCollector {
    void taskStarted();
    /**
     * The flag is true when the task returned normally, false when it ended by an exception.
     */
    void taskFinished(boolean successful);
  }

  interface OnTrackingChangeListener {
    void onTrackingChanged(boolean enabled);
  }
}
