package com.meltelio.android.common.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
  /** Same calendar day in the local time zone; a missing date is never the same day. */
  public static boolean isSameDay(Date first, Date second) {
    if (first == null || second == null) {
      return false;
    }
    // Both dates are read in the default time zone.
    return new LocalDate(first).equals(new LocalDate(second));
  }

  /** The locale's first day of the week, as a Joda day of week (Monday 1 .. Sunday 7). */
  public static int getFirstDayOfWeek() {
    int calendarDay = Calendar.getInstance().getFirstDayOfWeek();
    // Calendar runs Sunday 1 to Saturday 7, so Monday 2 becomes Joda's 1 and Sunday 1 becomes 7.
    return calendarDay == Calendar.SUNDAY ? DateTimeConstants.SUNDAY : calendarDay - 1;
  }
}
