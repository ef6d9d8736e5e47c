package com.facebook.analytics.tagging;

import java.util.Map;

/**
 * Provides a way to associate an activity with a collection of extra information,
 * used when tagging analytics.
 */
public interface AnalyticsActivityWithExtraData extends AnalyticsActivity {

  /**
   * A map of extra information associated with this object.
   */
  Map<String, Object> getAnalyticsExtraData();
}
