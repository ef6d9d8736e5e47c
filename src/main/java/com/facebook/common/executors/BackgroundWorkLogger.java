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
     * The flag reports whether the task ended by interruption rather than finishing normally.
     */
    void taskFinished(boolean interrupted);
  }

  interface OnTrackingChangeListener {
    void onTrackingChanged(boolean enabled);
  }
}
