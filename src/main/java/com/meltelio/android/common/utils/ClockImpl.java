package com.meltelio.android.common.utils;

import org.joda.time.DateTime;

/**
 * The system clock in the default time zone.
 */
public class ClockImpl implements Clock {
  @Override
  public DateTime now() {
    return DateTime.now();
  }
}
