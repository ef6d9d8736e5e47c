/*
 * Formats Joda periods as localized text built from string resources. Each field, from years down
 * to milliseconds, gets a singular or plural word. Fields are joined by the comma separator, with
 * the "and" separator before the last printed field. The formatter is built once per instance from
 * the given Resources and reused by format.
 */
package com.meltelio.android.common.utils;

import android.content.res.Resources;

import com.meltelio.android.common.R;

import org.joda.time.ReadablePeriod;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Prints periods as localized text.
 */
public class PeriodPrinter {

  private final PeriodFormatter formatter;

  public PeriodPrinter(Resources resources) {
    // Resources are read only here, so a formatter built for one locale's strings keeps them.
    this.formatter = buildNonRegExFormatter(resources);
  }

  public String format(ReadablePeriod period) {
    // By the builder's default, zero fields are left out, and a separator appears only between two
    // printed fields. A value of 1 takes the singular word. For 1 day and 30 minutes, this prints
    // the days singular word, then the and-separator, then the minutes plural word.
    return formatter.print(period);
  }

  /**
   * Method that build the Formatter, doing all the translation part.
   *
   * This formatter uses words (and 'and') to convert the pluralization,
   * but it also use the international variations so no regex is used.
   */
  private static PeriodFormatter buildNonRegExFormatter(Resources res) {
    String[] variants = retrieveVariants(res);

    // separatorComma is the comma then the space string; separatorAnd is space, the "and" word,
    // space.
    String stringSpace = res.getString(R.string.period_format_space);
    String separatorComma = res.getString(R.string.period_format_comma) + stringSpace;
    String separatorAnd = stringSpace + res.getString(R.string.period_format_and) + stringSpace;

    return new PeriodFormatterBuilder().appendYears()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_years_singular),
            getStringWithOptionalSpace(res, R.string.period_format_years_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendMonths()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_months_singular),
            getStringWithOptionalSpace(res, R.string.period_format_months_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendWeeks()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_weeks_singular),
            getStringWithOptionalSpace(res, R.string.period_format_weeks_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendDays()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_days_singular),
            getStringWithOptionalSpace(res, R.string.period_format_days_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendHours()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_hours_singular),
            getStringWithOptionalSpace(res, R.string.period_format_hours_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendMinutes()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_minutes_singular),
            getStringWithOptionalSpace(res, R.string.period_format_minutes_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendSeconds()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_seconds_singular),
            getStringWithOptionalSpace(res, R.string.period_format_seconds_plural))
        .appendSeparator(separatorComma, separatorAnd, variants).appendMillis()
        .appendSuffix(getStringWithOptionalSpace(res, R.string.period_format_milliseconds_singular),
            getStringWithOptionalSpace(res, R.string.period_format_milliseconds_plural))
        .toFormatter();
  }

  /**
   * These variants are used only when parsing, to accept other separator spellings; printing uses
   * the two separators built above.
   */
  private static String[] retrieveVariants(Resources res) {
    return new String[]{
            res.getString(R.string.period_format_space),
        res.getString(R.string.period_format_comma),
        res.getString(R.string.period_format_comma_and_and),
        res.getString(R.string.period_format_comma_space_and)
    };
  }

  /**
   * When the space_before_period_word flag is set, the word gets the space string in front, so 3
   * and word w print as 3, space, w; otherwise they are joined directly.
   */
  private static String getStringWithOptionalSpace(Resources res, int resourceId) {
    String str = res.getString(resourceId);
    if (res.getBoolean(R.bool.space_before_period_word)) {
      str = res.getString(R.string.period_format_space) + str;
    }
    return str;
  }
}
