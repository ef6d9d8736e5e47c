/*
 * Tells whether a timestamp falls on or after the last device boot, taken as now minus
 * SystemClock.elapsedRealtime(). For example, with 3,600,000 ms since boot, a date 1,000,000 ms
 * ago counts as this boot. A null date gives false.
 */
package com.meltelio.android.common.utils;

import android.os.SystemClock;

import java.util.Date;

public class BootUtils {

  public static boolean wasOnCurrentBoot(Date date) {
    boolean result = false;
    if (date != null) {
      long timeSinceBootInMs = SystemClock.elapsedRealtime();
      Date bootDate = new Date();
      // The last reboot was at bootDate.getTime() - timeSinceBootInMs.
      if (date.getTime() >= bootDate.getTime() - timeSinceBootInMs) {
        result = true;
      }
    }
    return result;
  }
}
