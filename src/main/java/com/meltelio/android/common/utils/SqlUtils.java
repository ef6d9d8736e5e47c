package com.meltelio.android.common.utils;

import org.joda.time.DateTime;
import org.joda.time.ReadableInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Date;

/**
 * Dates are stored in SQL as "yyyy-MM-dd HH:mm:ss" strings of the local time zone, so SQLite's
 * DATE() and string comparison work on them.
 */
public class SqlUtils {
  private static final String SQL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

  private static DateTimeFormatter formatter() {
    // Built per call, so a change of the default time zone is followed.
    return DateTimeFormat.forPattern(SQL_DATE_PATTERN);
  }

  public static String toSqlDateString(Date date) {
    // Precision is whole seconds. Milliseconds are dropped, so a round trip does not give back an
    // equal Date.
    return formatter().print(date.getTime());
  }

  public static String toSqlDateString(ReadableInstant instant) {
    return formatter().print(instant);
  }

  public static String javaDateToSqlDate(Date date) {
    return toSqlDateString(date);
  }

  /** A null string (no value in the column) gives null. */
  public static DateTime sqlDataToJavaDateTime(String sqlDate) {
    // Read in the current default zone. A string that does not match the pattern throws.
    return sqlDate == null ? null : formatter().parseDateTime(sqlDate);
  }

  public static Date sqlDataToJavaDate(String sqlDate) {
    return sqlDate == null ? null : sqlDataToJavaDateTime(sqlDate).toDate();
  }

  /** fields holds {name, type} pairs; the table is created only if it is missing. */
  public static String buildCreateTableStatement(String tableName, String[][] fields) {
    // Each pair becomes "name type", inserted as written. With table t and {{"id", "INTEGER"},
    // {"name", "TEXT"}} the result is: CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT).
    StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
    for (int i = 0; i < fields.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(fields[i][0]).append(' ').append(fields[i][1]);
    }
    return sb.append(")").toString();
  }
}
