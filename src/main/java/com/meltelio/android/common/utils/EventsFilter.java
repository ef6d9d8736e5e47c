package com.meltelio.android.common.utils;

import java.util.Map;

/**
 * Decides which events are too frequent to be stored.
 */
public interface EventsFilter {
  /**
   * True means the event is not stored.
   */
  public boolean shouldSkip(String name, Map<String, ?> extra);
}
