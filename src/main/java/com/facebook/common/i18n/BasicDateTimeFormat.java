package com.facebook.common.i18n;

import android.annotation.TargetApi;
import android.os.Build;

import com.facebook.inject.Lazy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Wrapper around Android's core {@link DateFormat} and {@link SimpleDateFormat} that allows
 * format instances for certain common date-time patterns to be cached.
 */
@Singleton
public class BasicDateTimeFormat {
  /**
   * Samsung Note III devices on API level 18 are excluded from best date-time pattern support.
   */
  private static final String SAMSUNG_MANUFACTURER = "SAMSUNG";
  /**
   * Compared against the upper-cased Build.MODEL, so any model beginning with this prefix is
   * excluded, whatever the case it reports.
   */
  private static final String NOTE_III_MODEL_PREFIX = "SM-N900";

  // Date-time patterns
  private static final String WEEK_DAY_MONTH_DAY_YEAR_PATTERN = "EEEE, MMMM d, yyyy";
  private static final String WEEK_DAY_MONTH_DAY_PATTERN = "EEEE, MMMM d";
  private static final String FULL_MONTH_DAY_YEAR_PATTERN = "MMMMd, yyyy";
  private static final String MONTH_DAY_YEAR_PATTERN = "MMMd, yyyy";
  private static final String MONTH_DAY_PATTERN = "MMMd";
  private static final String SHORT_WEEK_DAY_PATTERN = "EE";
  private static final String MONTH_DAY_TIME_PATTERN = "MMM d h:mm a";
  private static final String MONTH_DAY_YEAR_TIME_PATTERN = "MMM d, yyyy h:mm a";
  private static final String LONG_WEEK_DAY_PATTERN = "EEEE";

  /**
   * Lazy so the locale is resolved on the first format request, not at construction; each cached
   * format keeps the locale it was built with.
   */
  private final Lazy<Locale> mLocale;

  // These are cached lazily for the current locale.
  private volatile DateFormat mHourMinFormat;
  private volatile DateFormat mFullDateFormat;
  private volatile SimpleDateFormat mWeekdayMonthDayYearFormat;
  private volatile SimpleDateFormat mWeekdayMonthDayFormat;
  private volatile SimpleDateFormat mMonthDayYearFormat;
  private volatile SimpleDateFormat mFullMonthDayYearFormat;
  private volatile SimpleDateFormat mMonthDayFormat;
  private volatile SimpleDateFormat mShortWeekDayFormat;
  private volatile SimpleDateFormat mLongWeekDayFormat;
  private volatile SimpleDateFormat mMonthDayTimeFormat;
  private volatile SimpleDateFormat mMonthDayYearTimeFormat;

  // Handle older versions of Android.
  private static final boolean SUPPORTS_BEST_DATE_TIME_PATTERN = supportsBestDateTimePattern();

  @Inject
  public BasicDateTimeFormat(Lazy<Locale> locale) {
    mLocale = locale;
  }

  /**
   * Returns a format that can format a time to show hour and minute, eg "4:20pm"
   */
  public DateFormat getHourMinFormat() {
    // Two threads may both see null and build separate instances; either result is equivalent, and
    // volatile makes the stored reference visible once it is written.
    if (mHourMinFormat == null) {
      mHourMinFormat = DateFormat.getTimeInstance(DateFormat.SHORT, mLocale.get());
    }
    return mHourMinFormat;
  }

  /**
   * Returns a format that shows the date with the DateFormat.MEDIUM date style for
   * the current locale.
   */
  public DateFormat getFullDateFormat() {
    if (mFullDateFormat == null) {
      mFullDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, mLocale.get());
    }
    return mFullDateFormat;
  }

  /**
   * Returns a format that can format a date to show the long week day name, eg "Sunday".
   */
  public SimpleDateFormat getLongWeekDayFormat() {
    if (mLongWeekDayFormat == null) {
      mLongWeekDayFormat = new SimpleDateFormat(LONG_WEEK_DAY_PATTERN, mLocale.get());
    }
    return mLongWeekDayFormat;
  }

  /**
   * Returns a format that can format a date to show the short week day name, eg "Sun".
   */
  public SimpleDateFormat getShortWeekDayFormat() {
    if (mShortWeekDayFormat == null) {
      mShortWeekDayFormat = new SimpleDateFormat(SHORT_WEEK_DAY_PATTERN, mLocale.get());
    }
    return mShortWeekDayFormat;
  }

  /**
   * Returns a format that can format a date to show the day of week, month, and date,
   * eg "Sunday, September 8"
   */
  public SimpleDateFormat getWeekdayMonthDayFormat() {
    if (mWeekdayMonthDayFormat == null) {
      // Cloned from the MEDIUM date instance so it starts as a locale-styled SimpleDateFormat;
      // where best patterns are unsupported it keeps that MEDIUM pattern instead of the skeleton.
      SimpleDateFormat weekdayMonthDayFormat =
          (SimpleDateFormat) getFullDateFormat().clone();
      applyBestDatePattern(weekdayMonthDayFormat, WEEK_DAY_MONTH_DAY_PATTERN, mLocale.get());
      // Assigned only after the pattern is applied, so no other thread sees a half-configured
      // format through the volatile field.
      mWeekdayMonthDayFormat = weekdayMonthDayFormat;
    }
    return mWeekdayMonthDayFormat;
  }

  /**
   * Returns a format that can format a date to show the day of week, month, day,
   * and year, eg "Sunday, September 8, 2013"
   */
  public SimpleDateFormat getWeekdayMonthDayYearFormat() {
    if (mWeekdayMonthDayYearFormat == null) {
      SimpleDateFormat weekdayMonthDayYearFormat =
          (SimpleDateFormat) getFullDateFormat().clone();
      applyBestDatePattern(weekdayMonthDayYearFormat, WEEK_DAY_MONTH_DAY_YEAR_PATTERN,
          mLocale.get());
      mWeekdayMonthDayYearFormat = weekdayMonthDayYearFormat;
    }
    return mWeekdayMonthDayYearFormat;
  }

  /**
   * Returns a format that can format a date to show the date of month, eg "Sep 8"
   */
  public SimpleDateFormat getMonthDayFormat() {
    if (mMonthDayFormat == null) {
      SimpleDateFormat monthDayFormat = (SimpleDateFormat)
          getFullDateFormat().clone();
      applyBestDatePattern(monthDayFormat, MONTH_DAY_PATTERN, mLocale.get());
      mMonthDayFormat = monthDayFormat;
    }
    return mMonthDayFormat;
  }

  /**
   * Returns a format that can format a date to show the date of month and year, eg "Sep 8, 2013"
   */
  public SimpleDateFormat getMonthDayYearFormat() {
    if (mMonthDayYearFormat == null) {
      SimpleDateFormat monthDayYearFormat =
          (SimpleDateFormat) getFullDateFormat().clone();
      applyBestDatePattern(monthDayYearFormat, MONTH_DAY_YEAR_PATTERN, mLocale.get());
      mMonthDayYearFormat = monthDayYearFormat;
    }
    return mMonthDayYearFormat;
  }

   /**
   * Returns a format that can format a date to show the month, date and year, eg "September 8, 2013"
   */
  public SimpleDateFormat getFullMonthDayYearFormat() {
    if (mFullMonthDayYearFormat == null) {
      SimpleDateFormat fullMonthDayYearFormat =
          (SimpleDateFormat) getFullDateFormat().clone();
      applyBestDatePattern(fullMonthDayYearFormat, FULL_MONTH_DAY_YEAR_PATTERN, mLocale.get());
      mFullMonthDayYearFormat = fullMonthDayYearFormat;
    }
    return mFullMonthDayYearFormat;
  }

  /**
   * Returns a format that can format a date to show the month, date, and
   * time, eg "Jan 8 4:15 PM"
   */
  public SimpleDateFormat getMonthDayTimeFormat() {
    if (mMonthDayTimeFormat == null) {
      SimpleDateFormat monthDayTimeFormat =
          (SimpleDateFormat) getFullDateFormat().clone();
      applyBestDatePattern(monthDayTimeFormat, MONTH_DAY_TIME_PATTERN, mLocale.get());
      mMonthDayTimeFormat = monthDayTimeFormat;
    }
    return mMonthDayTimeFormat;
  }

  /**
   * Return a format that can format a date to show the month, day, year, and time, eg
   * "Jan 8, 2014 4:15 PM"
   */
  public SimpleDateFormat getMonthDayYearTimeFormat() {
    if (mMonthDayYearTimeFormat == null) {
      // Unlike the other composite formats, this uses the literal pattern, so field order is the
      // same in every locale; only month and AM/PM names are localized.
      mMonthDayYearTimeFormat = new SimpleDateFormat(MONTH_DAY_YEAR_TIME_PATTERN, mLocale.get());
    }
    return mMonthDayYearTimeFormat;
  }

  /*
   * Android's getBestDateTimePattern requires API level 18
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private void applyBestDatePattern(SimpleDateFormat fullDateFormat, String fieldSkeletonPattern,
      Locale locale) {
    // When false, the clone keeps the locale's MEDIUM date pattern. For example, a week-day
    // skeleton then prints no week day.
    if (SUPPORTS_BEST_DATE_TIME_PATTERN) {
      String adjustedPattern =
          android.text.format.DateFormat.getBestDateTimePattern(locale, fieldSkeletonPattern);
      fullDateFormat.applyPattern(adjustedPattern);
    }
  }

  private static boolean supportsBestDateTimePattern() {
    // JELLY_BEAN_MR2 is API 18, the first level with getBestDateTimePattern.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return false;
    } else {
      // Filter out Samsung Note III devices on API level 18.
      return !(
          (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) &&
          (Build.MANUFACTURER.toUpperCase(Locale.getDefault()).equals(SAMSUNG_MANUFACTURER)) &&
          (Build.MODEL.toUpperCase(Locale.getDefault()).startsWith(NOTE_III_MODEL_PREFIX)));
    }
  }
}
