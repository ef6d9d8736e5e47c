package com.facebook.common.appchoreographer.iface;

/**
 * Tracks activity launches keyed by the activity class.
 */
public interface ActivityChoreographer {
  /**
   * Starts tracking an activity.
   */
  void startTrackingActivityLaunch(Class<?> activityClass);

  /**
   * Stops tracking an activity.
   */
  void stopTrackingActivityLaunch(Class<?> activityClass);
}
