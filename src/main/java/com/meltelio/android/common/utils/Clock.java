package com.meltelio.android.common.utils;

import org.joda.time.DateTime;

/**
 * The current time, replaceable where a decision depends on it.
 */
public interface Clock {
  /**
   * A fixed time here makes time-dependent decisions repeatable.
   */
  DateTime now();
}
