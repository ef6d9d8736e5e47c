package com.meltelio.android.common.utils;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

/**
 * Provides JDK timezones to Joda Time. Each zone is mapped to a fixed-offset zone using the JDK
 * zone's current offset.
 */
public class JdkBasedTimeZoneProvider implements Provider {

  private static final Set<String> AVAILABLE_IDS;
  static {
    AVAILABLE_IDS = ImmutableSet.copyOf(TimeZone.getAvailableIDs());
  }


  @Override
  public Set<String> getAvailableIDs() {
    return AVAILABLE_IDS;
  }

  @Override
  public DateTimeZone getZone(String id) {
    if (id == null) {
      return null;
    }
    TimeZone jdkTz = TimeZone.getTimeZone(id);
    // The offset is taken once, at the moment of lookup, so a zone with daylight saving keeps that
    // single offset even after it changes. An unknown id falls back to the JDK default zone, which
    // is GMT.
    return DateTimeZone.forOffsetMillis(jdkTz.getOffset(System.currentTimeMillis()));
  }
}
