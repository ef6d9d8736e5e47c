/*
 * Stores system-wide mobile and Wi-Fi byte counts per time slot in the table total_traffic, which
 * lives in its own SQLite database, and answers usage questions for one data plan at a time.
 * Measured slots are written by addSystemTrafficStatsEntry. A single manually entered row is kept
 * through addOrUpdateManualEntry and getManualEntry. Read queries sum only the mobile rx and tx
 * columns, either in SQL here or through TrafficTableHelper, which groups by a date format and
 * pads missing days or hours. Each insert and query written here runs inside dbRetryUtil.retry and
 * closes the database it opened.
 */
package com.meltelio.storage.table.traffic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.storage.row.SystemTrafficRow;
import com.meltelio.storage.table.IntervalHelpers;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;
import com.meltelio.android.common.utils.SqlUtils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;

/**
 * Table of system-wide traffic totals per time slot.
 */
public class SystemTrafficTable extends SyncableTableInItsOwnDatabase {

    /**
     * Column names and SQL types handed out by getTableFields; manual_entry is also added by
     * onUpgrade for databases at version 33 or older, so the two definitions must stay identical.
     */
    private static final String[][] TABLE_FIELDS = new String[][]{
            new String[]{ "id", "INTEGER PRIMARY KEY AUTOINCREMENT" },
            new String[]{ "synced", "INTEGER" },
            new String[]{ "start_time", "DATETIME" },
            new String[]{ "end_time", "DATETIME" },
            new String[]{ "data_plan_id", "INTEGER" },
            new String[]{ "rx_bytes_mobile", "INTEGER" },
            new String[]{ "tx_bytes_mobile", "INTEGER" },
            new String[]{ "rx_bytes_wifi", "INTEGER" },
            new String[]{ "tx_bytes_wifi", "INTEGER" },
            new String[]{ "manual_entry", "INTEGER DEFAULT 0" },
    };

    /**
     * Runs the grouped per-day and per-hour queries against this table, using the same retry
     * policy passed to the constructor.
     */
    private final TrafficTableHelper trafficTableHelper;

  @Inject
  public SystemTrafficTable(final Context context, DbRetryUtil dbRetryUtil) {
    // Table name and schema version 34; raising the version makes onUpgrade run with the stored
    // version as oldVersion.
    super(context, dbRetryUtil, "total_traffic", 34);
    this.trafficTableHelper = new TrafficTableHelper(dbRetryUtil);
  }

  /**
   * The graph's one instance, for callers that are not injected.
   */
  @Deprecated
  public static SystemTrafficTable getInstance(Context context) {
    return DaggerInjector.graph().get(SystemTrafficTable.class);
  }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent's upgrade runs first, then the manual_entry column is added on top of it.
        super.onUpgrade(db, oldVersion, newVersion);
        // Only schemas at version 33 or below lack manual_entry; upgrading from 33 to 34 adds it,
        // while 34 to 35 skips it, since SQLite rejects ADD COLUMN for a column that already
        // exists.
        if (oldVersion < newVersion && oldVersion <= 33) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " +
                    "manual_entry" + " INTEGER DEFAULT 0");
        }
    }

  /**
   * Inserts one measured slot with synced set to 0, and manual_entry left at its column default of
   * 0. Returns the new row id; insertOrThrow throws on failure, and dbRetryUtil then decides what
   * happens.
   */
  public synchronized long addSystemTrafficStatsEntry(final Date startTime, final Date endTime,
      final int dataPlanId, final long rxBytesMobile, final long txBytesMobile,
      final long rxBytesWifi, final long txBytesWifi) {
    // The values are built once, outside the callback, so every retry attempt inserts exactly the
    // same row.
    final ContentValues contentValues = new ContentValues();
    contentValues.put("synced", 0);
    contentValues.put("start_time", SqlUtils.toSqlDateString(startTime));
    contentValues.put("end_time", SqlUtils.toSqlDateString(endTime));
    contentValues.put("data_plan_id", dataPlanId);
    contentValues.put("rx_bytes_mobile", rxBytesMobile);
    contentValues.put("tx_bytes_mobile", txBytesMobile);
    contentValues.put("rx_bytes_wifi", rxBytesWifi);
    contentValues.put("tx_bytes_wifi", txBytesWifi);

    return dbRetryUtil.retry(new DbRetryUtil.Callable<Long>() {

      @Override
      public Long call() {
        SQLiteDatabase db = getWritableDatabase();
        assert db != null;
        try {
          return db.insertOrThrow("total_traffic", null, contentValues);
        } finally {
          // Closing in finally releases the database after each attempt, whether the insert
          // succeeded or threw.
          db.close();
        }
      }
    });
  }

    /**
     * Snapshot of the four byte counters of the row flagged manual_entry = 1, as returned by
     * getManualEntry.
     */
    public static class ManualEntry {

        public final long rxBytesMobile;
        public final long txBytesMobile;
        public final long rxBytesWifi;
        public final long txBytesWifi;

        public ManualEntry(long rxBytesMobile, long txBytesMobile, long rxBytesWifi, long txBytesWifi) {
            this.rxBytesMobile = rxBytesMobile;
            this.txBytesMobile = txBytesMobile;
            this.rxBytesWifi = rxBytesWifi;
            this.txBytesWifi = txBytesWifi;
        }
    }

    /**
     * Writes the manual row with synced reset to 0 and the interval's bounds as start and end. The
     * filter manual_entry = 1 handed to addOrUpdateRow selects the manual row. Because the values
     * also set manual_entry to 1, a row written here matches the same filter on the next call.
     */
    public synchronized void addOrUpdateManualEntry(Interval interval, int dataPlanId,
                                                    long rxBytesMobile, long txBytesMobile,
                                                    long rxBytesWifi, long txBytesWifi) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("synced", 0);
        contentValues.put("start_time",
                SqlUtils.toSqlDateString(interval.getStart().toDate()));
        contentValues.put("end_time",
                SqlUtils.toSqlDateString(interval.getEnd().toDate()));
        contentValues.put("data_plan_id", dataPlanId);
        contentValues.put("rx_bytes_mobile", rxBytesMobile);
        contentValues.put("tx_bytes_mobile", txBytesMobile);
        contentValues.put("rx_bytes_wifi", rxBytesWifi);
        contentValues.put("tx_bytes_wifi", txBytesWifi);
        contentValues.put("manual_entry", 1);

        String where = "manual_entry" + " = 1";
        addOrUpdateRow(where, null, contentValues);
    }

    /**
     * Returns the counters of the first row with manual_entry = 1, or null when no such row
     * exists. The projection order must match the ManualEntry constructor: mobile rx, mobile tx,
     * Wi-Fi rx, Wi-Fi tx.
     */
    public synchronized ManualEntry getManualEntry() {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<ManualEntry>() {
            @Override
            public ManualEntry call() {
                Cursor cursor = null;

                SQLiteDatabase db = getWritableDatabase();
                assert db != null;

                try {
                    cursor = db.query(getTableName(), new String[]{
                            "rx_bytes_mobile",
                            "tx_bytes_mobile",
                            "rx_bytes_wifi",
                            "tx_bytes_wifi",
                    }, "manual_entry" + " = 1", null, null, null, null);
                    if (cursor.moveToFirst()) {
                        return new ManualEntry(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3));
                    }
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.close();
                }
            }
        });
    }

  /**
   * Mobile bytes (rx plus tx) for the plan from timePeriodStart onward, using an interval that
   * ends far in the future; Wi-Fi traffic is not counted.
   */
  public synchronized long getTotalTraffic(DateTime timePeriodStart, int dataPlanId) {
    return getBytesUsedInInterval(IntervalHelpers.fromDateToFarFuture(timePeriodStart), dataPlanId);
  }

  /**
   * Sums mobile rx and tx over rows whose start_time lies in the interval, with BETWEEN including
   * both ends. The parameters from whereParametersForInterval must be start, end and plan id in
   * that order, to fill the three placeholders. The value -1 is returned only if the cursor has no
   * row at all.
   */
  public synchronized long getBytesUsedInInterval(final Interval interval, final int dataPlanId) {
    return dbRetryUtil.retry(new DbRetryUtil.Callable<Long>() {
      @Override
      public Long call() {
          SQLiteDatabase db = null;
          Cursor c = null;
          try {
              // Only the mobile columns are summed; the Wi-Fi counters are stored but take no part
              // in this total.
              String selectTotal = "SELECT SUM(" + "rx_bytes_mobile" +
                      ") + SUM(" + "tx_bytes_mobile" +
                      ") FROM " + "total_traffic" +
                      " WHERE " + "start_time" +
                      " BETWEEN ? AND ? and " + "data_plan_id" +
                      " = ?";

              db = getReadableDatabase();
              assert db != null;
              c = db.rawQuery(selectTotal, IntervalHelpers.whereParametersForInterval(interval, dataPlanId));

              if (c.moveToFirst()) {
                  return c.getLong(0);
              }
              return -1L;
          } finally {
              if (c != null) {
                  c.close();
              }
              if (db != null) {
                  db.close();
              }
          }
      }
    });
  }

  /**
   * Average mobile bytes per day of the month since startDate. Rows are grouped by day of month,
   * and each day's sum is divided by the number of distinct year-months that have rows on that
   * day. Example: day 5 has 300 bytes in January and 500 in February, so index 4 holds 800 / 2 =
   * 400.
   */
  public synchronized long[] getAverageMonthlyTraffic(final Date startDate, final int dataPlanId) {
    return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
      @Override
      public long[] call() {
          SQLiteDatabase db = null;
          Cursor c = null;
          try {
              // The array length is the length of the current month; in a 30-day month, rows for
              // day 31 fail the bounds check below and are dropped.
              int maxDays = new GregorianCalendar().getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
              long [] bytesUsed = new long[maxDays];
              for (int i = 0; i < maxDays; ++i) {
                  bytesUsed[i] = 0L;
              }

              String sqlStartDate = SqlUtils.toSqlDateString(startDate);

              String selectTotal = "SELECT STRFTIME('%d', " + "start_time" +
                      "),SUM(" + "rx_bytes_mobile" +
                      "),SUM(" + "tx_bytes_mobile" +
                      "),COUNT(DISTINCT(STRFTIME('%Y%m', " + "start_time" + "))) FROM " +
                      "total_traffic" +
                      " WHERE " + "start_time" +
                      " >= ? AND " + "data_plan_id" +
                      " = ? GROUP BY 1 ORDER BY 1";

              db = getReadableDatabase();
              assert db != null;
              c = db.rawQuery(selectTotal, new String[]{sqlStartDate, Integer.toString(dataPlanId)});

              while (c.moveToNext()) {
                  // STRFTIME '%d' yields "01" to "31"; subtracting 1 turns it into a zero-based
                  // index.
                  int dayOfMonth = Integer.parseInt(c.getString(0)) - 1;
                  long usage = c.getLong(1) + c.getLong(2);
                  int numOccurrences = c.getInt(3);
                  if (dayOfMonth < bytesUsed.length && numOccurrences > 0) {
                      bytesUsed[dayOfMonth] = usage / numOccurrences;
                  }
              }

              return bytesUsed;
          } finally {
              if (c != null)
                  c.close();
              if (db != null)
                  db.close();
          }
      }
    });
  }

  /**
   * Average mobile bytes per weekday since startDate. Rows are grouped by STRFTIME '%w', where 0
   * is Sunday and 6 is Saturday, and each sum is divided by the number of distinct calendar dates
   * in that group. Example: two Mondays totalling 1000 bytes give 500 at index 1.
   */
  public synchronized long[] getAverageWeeklyTraffic(final Date startDate, final int dataPlanId) {
    return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
      @Override
      public long[] call() {
          SQLiteDatabase db = null;
          Cursor c = null;
          try {
              String sqlStartDate = SqlUtils.toSqlDateString(startDate);

              String selectTotal = "SELECT STRFTIME('%w', " + "start_time" +
                      "),SUM(" + "rx_bytes_mobile" +
                      "),SUM(" + "tx_bytes_mobile" +
                      "),COUNT(DISTINCT(STRFTIME('%Y%m%d', " + "start_time" + "))) FROM " +
                      "total_traffic" +
                      " WHERE " + "start_time" +
                      " >= ? AND " + "data_plan_id" +
                      " = ? GROUP BY 1 ORDER BY 1";

              db = getReadableDatabase();
              assert db != null;
              c = db.rawQuery(selectTotal, new String[]{sqlStartDate, Integer.toString(dataPlanId)});
              long[] bytesUsed = new long[7];
              for (int i = 0; i < 7; ++i) {
                  bytesUsed[i] = 0L;
              }

              while (c.moveToNext()) {
                  // '%w' yields only 0 to 6, so the index always fits the seven slots.
                  int dayOfWeek = c.getInt(0);
                  long usage = c.getLong(1) + c.getLong(2);
                  int numOccurrences = c.getInt(3);
                  if (0 != numOccurrences) {
                      bytesUsed[dayOfWeek] = usage / numOccurrences;
                  }
              }

              return bytesUsed;
          } finally {
              if (c != null)
                  c.close();
              if (db != null)
                  db.close();
          }
      }
    });
  }

  /**
   * Average mobile bytes per hour of day since startDate. Rows are grouped by STRFTIME '%H' (00 to
   * 23), and each sum is divided by the number of distinct date-hours in that group. Example: hour
   * 14 seen on three days with 900 bytes in total gives 300 at index 14.
   */
  public synchronized long[] getAverageDailyTraffic(final Date startDate, final int dataPlanId) {
    return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
      @Override
      public long[] call() {
          SQLiteDatabase db = null;
          Cursor c = null;
          try {
              String sqlStartDate = SqlUtils.toSqlDateString(startDate);

              String selectTotal = "SELECT STRFTIME('%H', " + "start_time" +
                      "),SUM(" + "rx_bytes_mobile" +
                      "),SUM(" + "tx_bytes_mobile" +
                      "),COUNT(DISTINCT(STRFTIME('%Y%m%d%H', " + "start_time" + "))) FROM " +
                      "total_traffic" +
                      " WHERE " + "start_time" +
                      " >= ? AND " + "data_plan_id" +
                      " = ? GROUP BY 1 ORDER BY 1";

              db = getReadableDatabase();
              assert db != null;
              c = db.rawQuery(selectTotal, new String[]{sqlStartDate, Integer.toString(dataPlanId)});
              long[] bytesUsedPerHour = new long[24];
              for (int i = 0; i < 24; ++i) {
                  bytesUsedPerHour[i] = 0L;
              }

              while (c.moveToNext()) {
                  int hour = c.getInt(0);
                  long usage = c.getLong(1) + c.getLong(2);
                  int numOccurrences = c.getInt(3);
                  if (0 != numOccurrences) {
                      bytesUsedPerHour[hour] = usage / numOccurrences;
                  }
              }

              return bytesUsedPerHour;
          } finally {
              if (c != null)
                  c.close();
              if (db != null)
                  db.close();
          }
      }
    });
  }

  /**
   * One mobile total per calendar day that has data for the plan, in date order. Days without rows
   * are not filled in, so an index does not stand for a fixed date. The pattern YYYY,MM,dd must
   * parse what STRFTIME '%Y,%m,%d' produces.
   */
  public synchronized long[] getTotalDailyTraffic(int dataPlanId) {
    TrafficTableHelper.GroupedTraffic[] rawTotals =
            trafficTableHelper.getBytesUsageByGrouping(this,
        "total_traffic",
        "STRFTIME('%Y,%m,%d', " + "start_time" + ")",
        "YYYY,MM,dd",
        "data_plan_id" + " = ?",
        new String[]{Integer.toString(dataPlanId)});

      long[] dataUsages = new long[rawTotals.length];
      for (int i = 0; i < rawTotals.length; ++i)
          dataUsages[i] = rawTotals[i].traffic;
      return dataUsages;
  }

    /**
     * @param interval The interval to consider
     * @return A list of total traffic per day of the interval sorted chronologically.  Days without
     * data are -1 before the first and after the last day with data, and 0 in between.
     */
    public synchronized List<Long> getDailyBytesUsageInInterval(final Interval interval,
                                                                final int dataPlanId) {
        // Groups the interval's rows per day, then addNonExistingUnitToGroupedData pads in steps
        // of one day, so the list has one entry per day of the interval.
        TrafficTableHelper.GroupedTraffic[] rawTotals =
                trafficTableHelper.getBytesUsageByGrouping(this,
                    "total_traffic",
                    "STRFTIME('%Y,%m,%d', " + "start_time" + ")",
                    "YYYY,MM,dd",
                    "start_time" +
                            " BETWEEN ? AND ? and " + "data_plan_id" + " = ?",
                    IntervalHelpers.whereParametersForInterval(interval, dataPlanId));
        return TrafficTableHelper.addNonExistingUnitToGroupedData(interval, rawTotals, Days.ONE);
    }

    /**
     * @param interval The interval to consider
     * @return A list of total traffic per hour of the interval sorted chronologically.  Hours without
     * data are -1 before the first and after the last hour with data, and 0 in between.
     */
    public synchronized List<Long> getHourlyBytesUsageInInterval(final Interval interval,
                                                                 final int dataPlanId) {
        // Same as the daily query but grouped per hour; the pattern gains HH to parse the '%H'
        // part, and padding steps one hour at a time.
        TrafficTableHelper.GroupedTraffic[] rawTotals =
            trafficTableHelper.getBytesUsageByGrouping(this,
                "total_traffic",
                "STRFTIME('%Y,%m,%d,%H', " + "start_time" + ")",
                "YYYY,MM,dd,HH",
                "start_time" +
                    " BETWEEN ? AND ? and " + "data_plan_id" + " = ?",
                IntervalHelpers.whereParametersForInterval(interval, dataPlanId));
        return TrafficTableHelper.addNonExistingUnitToGroupedData(interval, rawTotals, Hours.ONE);
    }

    /**
     * @param interval The interval to consider
     * @return A list of total traffic per week sorted chronologically, summed from the daily
     * values.  Weeks without traffic are -1.
     */
    public synchronized List<Long> getWeeklyBytesUsageInInterval(final Interval interval,
                                                                 final int dataPlanId) {
        // The padded daily list is cut into seven-day chunks counted from the interval's first
        // day, so a week begins on that weekday rather than on a fixed one.
        List<Long> bytesPerDay = getDailyBytesUsageInInterval(interval, dataPlanId);
        return TrafficTableHelper.getDataByWeeks(bytesPerDay);
    }

  /**
   * Earliest start_time over the whole table, for every plan and for manual and measured rows
   * alike.
   */
  public synchronized DateTime getOldestDate() {
    return dbRetryUtil.retry(new DbRetryUtil.Callable<DateTime>() {
      @Override
      public DateTime call() {
          String selectTotal = "SELECT MIN(" + "start_time" +
                  ") FROM " + "total_traffic";
          SQLiteDatabase db = getReadableDatabase();
          assert db != null;
          Cursor c = null;
          try {
              c = db.rawQuery(selectTotal, null);
              // A MIN query returns one column even for an empty table, so this check does not
              // detect the empty case; with no rows the value read below is SQL NULL.
              if (c.getColumnCount() <= 0) {
                  return null;
              }
              c.moveToFirst();
              return SqlUtils.sqlDataToJavaDateTime(c.getString(0));
          } finally {
              if (c != null)
                  c.close();
              db.close();
          }
      }
    });
  }

    /**
     * Uploaded in date batches, by the day each slot starts.
     */
    @Override
    protected void ensureDateBasedSupport() {
    }

    /**
     * start_time is the column the parent class uses for its date-based handling, which matches
     * the batching by slot start described above.
     */
    @Override
    protected String getDateFieldName() {
        return "start_time";
    }

  @Override
  public String getTableName() {
    return "total_traffic";
  }

  @Override
  public String[][] getTableFields() {
    return TABLE_FIELDS;
  }

  @Override
  public SyncableRow cursorToRow(Cursor c) {
    // Each cursor row is wrapped as a SystemTrafficRow for the parent's sync code.
    return new SystemTrafficRow(c);
  }

  /**
   * Age is judged by end_time, not start_time, so a slot that starts before date but ends after it
   * is measured by its end.
   */
  public void deleteEntriesBefore(Date date) {
    deleteRowsOlderThan(date, "end_time");
  }


}
