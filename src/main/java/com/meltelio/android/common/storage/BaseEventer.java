package com.meltelio.android.common.storage;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Records named events with their extra values.
 */
public abstract class BaseEventer {
  /**
   * One shared, unmodifiable empty map, so events without extras allocate nothing.
   */
  public static final Map<String, ?> EMPTY_EXTRA = ImmutableMap.<String, Object>of();

  public abstract void addEvent(String name, Map<String, ?> extra);

  public void addEvent(String name) {
    addEvent(name, EMPTY_EXTRA);
  }
}
