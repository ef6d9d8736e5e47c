package com.facebook.analytics.tagging;

/**
 * Provides a way to associate an activity with its name, used when tagging analytics
 */
public interface AnalyticsActivity {

  /**
   * The name for this activity.
   */
  String getAnalyticsName();
}
