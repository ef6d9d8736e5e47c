/*
 * Stores periodic mobile and Wi-Fi byte counts per data plan in a syncable "total_traffic" table
 * in its own database, and answers usage questions about them. Writers insert measured intervals
 * through addSystemTrafficStatsEntry, or keep a manual row through addOrUpdateManualEntry. Readers
 * compute interval totals, per-day-of-month, per-weekday and per-hour averages, or grouped series
 * built by TrafficTableHelper. Every public data method is synchronized on the instance and runs
 * its database work inside dbRetryUtil.retry, opening and closing the database on each call. Rows
 * start with synced = 0, a flag the inherited sync machinery reads.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;
import com.meltelio.storage.table.IntervalHelpers;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;
import com.meltelio.storage.row.SystemTrafficRow;
import com.meltelio.storage.table.traffic.TrafficTableHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;

public class SystemTrafficTable extends SyncableTableInItsOwnDatabase {
    /**
     * Guards first creation of the singleton; volatile on instance makes the double-checked read
     * in getInstance see a fully built object.
     */
    private static final Object instanceLock = new Object();
    private static volatile SystemTrafficTable instance = null;

    public static SystemTrafficTable getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Passing the application context means the singleton holds an
                    // application-wide context rather than the caller's.
                    instance = new SystemTrafficTable(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Column names and SQL types, handed to the superclass through getTableFields; manual_entry is
     * listed here for fresh databases and added by onUpgrade for older ones.
     */
    private static final String[][] TABLE_FIELDS = {
        {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
        {"synced", "INTEGER"},
        {"start_time", "DATETIME"},
        {"end_time", "DATETIME"},
        {"data_plan_id", "INTEGER"},
        {"rx_bytes_mobile", "INTEGER"},
        {"tx_bytes_mobile", "INTEGER"},
        {"rx_bytes_wifi", "INTEGER"},
        {"tx_bytes_wifi", "INTEGER"},
        {"manual_entry", "INTEGER DEFAULT 0"},
    };

    // invoked from getInstance
    public SystemTrafficTable(Context context) {
        // Schema version 34 is what makes onUpgrade run on databases created at version 33 or
        // lower.
        super(context, DbRetryUtil.getInstance(), "total_traffic", 34);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass upgrade runs first, before the table is altered.
        super.onUpgrade(db, oldVersion, newVersion);

        // Never downgrade
        if (oldVersion < newVersion) {
            // Versions up to 33 lack manual_entry; the DEFAULT 0 marks every existing row as
            // measured rather than manual.
            if (oldVersion <= 33) {
                Logger.d("Adding column 'manual_entry'");
                db.execSQL(
                        "ALTER TABLE " + getTableName() + " ADD COLUMN manual_entry INTEGER DEFAULT 0");
            }
        }
    }

    public synchronized long addSystemTrafficStatsEntry(Date startTime, Date endTime,
            int dataPlanId,
            long rxBytesMobile, long txBytesMobile,
            long rxBytesWifi, long txBytesWifi) {
        Logger.w("startTime=" + SqlUtils.toSqlDateString(startTime) +
                ", endTime=" + SqlUtils.toSqlDateString(endTime));

        // Add the new entry to the database
        final ContentValues contentValues = new ContentValues();
        // New rows start unsynced so the sync logic picks them up; manual_entry is left to its
        // column default of 0.
        contentValues.put("synced", 0);
        contentValues.put("start_time", SqlUtils.toSqlDateString(startTime));
        contentValues.put("end_time", SqlUtils.toSqlDateString(endTime));
        contentValues.put("data_plan_id", dataPlanId);
        contentValues.put("rx_bytes_mobile", rxBytesMobile);
        contentValues.put("tx_bytes_mobile", txBytesMobile);
        contentValues.put("rx_bytes_wifi", rxBytesWifi);
        contentValues.put("tx_bytes_wifi", txBytesWifi);

        // The insert runs inside dbRetryUtil.retry, so an exception from insertOrThrow reaches the
        // retry logic instead of being swallowed here; the returned value is the new row id.
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Long>() {
            @Override
            public Long call() {
                SQLiteDatabase db = SystemTrafficTable.this.getWritableDatabase();
                assert db != null;

                try {
                    return db.insertOrThrow("total_traffic", null, contentValues);
                } finally {
                    // Closing in finally releases the database even when the insert throws.
                    db.close();
                }
            }
        });
    }

    /**
     * Stores a user-entered usage total as a row flagged manual_entry = 1, with the interval
     * bounds as start and end time.
     */
    public synchronized void addOrUpdateManualEntry(Interval interval,
            int dataPlanId,
            long rxBytesMobile, long txBytesMobile,
            long rxBytesWifi, long txBytesWifi) {

        // Add the new entry to the database
        final ContentValues contentValues = new ContentValues();
        contentValues.put("synced", 0);
        contentValues.put("start_time", SqlUtils.toSqlDateString(interval.getStart().toDate()));
        contentValues.put("end_time", SqlUtils.toSqlDateString(interval.getEnd().toDate()));
        contentValues.put("data_plan_id", dataPlanId);
        contentValues.put("rx_bytes_mobile", rxBytesMobile);
        contentValues.put("tx_bytes_mobile", txBytesMobile);
        contentValues.put("rx_bytes_wifi", rxBytesWifi);
        contentValues.put("tx_bytes_wifi", txBytesWifi);
        contentValues.put("manual_entry", 1);
        
        // The selection matches on the manual_entry flag alone, so interval and data plan play no
        // part in choosing which row is updated.
        addOrUpdateRow("manual_entry = 1", null, contentValues);
    }

    /**
     * Returns the byte counts of the manual row, or null when there is none; with several manual
     * rows the first one the cursor yields is used, since the query has no ORDER BY.
     */
    public synchronized ManualEntry getManualEntry() {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<ManualEntry>() {
            @Override public ManualEntry call() {
                Cursor cursor = null;
                SQLiteDatabase db = SystemTrafficTable.this.getWritableDatabase();
                assert db != null;

                try {
                    cursor = db.query(getTableName(), new String[] {
                            "rx_bytes_mobile", "tx_bytes_mobile", "rx_bytes_wifi", "tx_bytes_wifi" },
                            "manual_entry = 1", null, null, null, null);
                    if (!cursor.moveToFirst()) return null;
                    return new ManualEntry(
                            cursor.getLong(0),
                            cursor.getLong(1),
                            cursor.getLong(2),
                            cursor.getLong(3));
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
     * Immutable holder for the four byte counters read back by getManualEntry.
     */
    public static class ManualEntry {
        public final long rxBytesMobile;
        public final long txBytesMobile;
        public final long rxBytesWifi;
        public final long txBytesWifi;

        public ManualEntry(long rxMobile, long txMobile, long rxWifi, long txWifi) {
            rxBytesMobile = rxMobile;
            txBytesMobile = txMobile;
            rxBytesWifi = rxWifi;
            txBytesWifi = txWifi;
        }
    }

    /**
     * Total mobile bytes for dataPlanId from fromDate onward, built as an interval that starts at
     * fromDate and is open-ended in practice.
     */
    public synchronized long getTotalTraffic(DateTime fromDate, int dataPlanId) {
      return getBytesUsedInInterval(IntervalHelpers.fromDateToFarFuture(fromDate),
                                    dataPlanId);
    }

    /**
     * Sums only the mobile columns; Wi-Fi bytes are never counted. Rows are selected by start_time
     * within the interval, so a row that starts inside but ends after the interval is counted in
     * full.
     */
    public synchronized long getBytesUsedInInterval(final Interval interval,
                                                               final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Long>() {
            @Override
            public Long call() {
                Cursor cursor = null;
                SQLiteDatabase db = null;

                try {
                    final String query =
                            "SELECT SUM(rx_bytes_mobile) + SUM(tx_bytes_mobile) FROM " +
                                    "total_traffic WHERE start_time BETWEEN ? AND ? " +
                                    "and data_plan_id = ?";
                    db = SystemTrafficTable.this.getReadableDatabase();
                    assert db != null;

                    // whereParametersForInterval supplies the three placeholder values in query
                    // order: start, end, then plan id.
                    cursor = db.rawQuery(query,
                            IntervalHelpers.whereParametersForInterval(
                                    interval, dataPlanId));

                    if (cursor.moveToFirst()) {
                        long totalTraffic = cursor.getLong(0);
                        Logger.i("totalTraffic=" + totalTraffic);
                        return totalTraffic;
                    } else {
                        Logger.w("Query yielded no data!");
                        return -1L;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
        });
    }

    /**
     * Returns one slot per day of the current month, each the average mobile bytes recorded on
     * that day of the month across the months with data since sinceDate.
     */
    public synchronized long[] getAverageMonthlyTraffic(
            final Date sinceDate,
            final int dataPlanId) {

        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                Cursor cursor = null;
                SQLiteDatabase db = null;

                try {
                    // Prepare the array
                    int nDays = new GregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
                    Logger.i("nDays=" + nDays);
                    long []monthlyTraffic = new long[nDays];
                    for (int day=0; day<nDays; ++day) {
                        monthlyTraffic[day] = 0L;
                    }

                    final String fromDate = SqlUtils.toSqlDateString(sinceDate);
                    // Groups by the day-of-month text '01'..'31'; column 3 counts the distinct
                    // year-months contributing to that day, which is the divisor for the average.
                    final String query =
                            "SELECT STRFTIME('%d', start_time)," +          // day
                                    "SUM(rx_bytes_mobile)," +               // 1
                                    "SUM(tx_bytes_mobile)," +               // 2
                            "COUNT(DISTINCT(STRFTIME('%Y%m', start_time)))" + // 3
                            " FROM total_traffic" +
                            " WHERE start_time >= ? AND data_plan_id = ?" +
                            " GROUP BY 1 ORDER BY 1";

                    db = SystemTrafficTable.this.getReadableDatabase();
                    assert db != null;

                    cursor = db.rawQuery(query, new String[]{fromDate, Integer.toString(dataPlanId)});
                    Logger.i("Got " + cursor.getCount() + " entries...");
                    while (cursor.moveToNext()) {
                        // Day text '05' becomes index 4.
                        int day = Integer.parseInt(cursor.getString(0)) - 1;
                        long totalTraffic = cursor.getLong(1) + cursor.getLong(2);
                        int num = cursor.getInt(3);
                        Logger.i("day=" + day + ", totalTraffic=" + totalTraffic + ", num=" + num);

                        // Days that don't exist in the current month are dropped: in a 30-day
                        // month, day 31 gives index 30, which fails the length check. Example: day
                        // 5 with 300 bytes over two months stores 150.
                        if (day < monthlyTraffic.length && num > 0) {
                            monthlyTraffic[day] = totalTraffic / num;
                        }
                    }

                    return monthlyTraffic;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
        });
    }

    /**
     * Returns seven slots, Sunday first, each the average mobile bytes per calendar day for that
     * weekday since sinceDate.
     */
    public synchronized long[] getAverageWeeklyTraffic(
            final Date sinceDate,
            final int dataPlanId) {

        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                Cursor cursor = null;
                SQLiteDatabase db = null;

                try {
                    final String fromDate = SqlUtils.toSqlDateString(sinceDate);
                    // STRFTIME('%w') yields 0 for Sunday through 6 for Saturday, which maps
                    // straight onto the array index; column 3 counts distinct dates, so the
                    // divisor is the number of such weekdays with data.
                    final String query =
                            "SELECT STRFTIME('%w', start_time)," +          // day of week
                                    "SUM(rx_bytes_mobile)," +               // 1
                                    "SUM(tx_bytes_mobile)," +               // 2
                                    "COUNT(DISTINCT(STRFTIME('%Y%m%d', start_time)))" + // 3
                                    " FROM total_traffic" +
                                    " WHERE start_time >= ? AND data_plan_id = ?" +
                                    " GROUP BY 1 ORDER BY 1";

                    db = SystemTrafficTable.this.getReadableDatabase();
                    assert db != null;

                    cursor = db
                            .rawQuery(query, new String[]{fromDate, Integer.toString(dataPlanId)});

                    // Prepare the array
                    long[] weeklyTraffic = new long[7];
                    for (int day = 0; day < 7; ++day) {
                        weeklyTraffic[day] = 0L;
                    }

                    while (cursor.moveToNext()) {
                        int dayOfWeek = cursor.getInt(0);
                        long totalTraffic = cursor.getLong(1) + cursor.getLong(2);
                        int num = cursor.getInt(3);
                        Logger.i("dayOfWeek=" + dayOfWeek + ", totalTraffic=" + totalTraffic +
                                ", num=" + num);
                        // Skipping num == 0 avoids a division by zero and leaves the slot at 0.
                        if (num == 0) {
                            continue;
                        }

                        // Example: three distinct Mondays totalling 900 bytes store 300 in index
                        // 1.
                        weeklyTraffic[dayOfWeek] = totalTraffic / num;
                    }

                    return weeklyTraffic;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
        });
    }

    /**
     * Returns 24 slots, one per hour of day, each the average mobile bytes per hour occurrence
     * since sinceDate.
     */
    public synchronized long[] getAverageDailyTraffic(
            final Date sinceDate,
            final int dataPlanId) {

        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                Cursor cursor = null;
                SQLiteDatabase db = null;

                try {
                    final String fromDate = SqlUtils.toSqlDateString(sinceDate);
                    // Grouped by the hour text '00'..'23'; column 3 counts distinct date-hours, so
                    // the divisor is how many separate days had data in that hour.
                    final String query =
                            "SELECT STRFTIME('%H', start_time)," +          // hour
                                    "SUM(rx_bytes_mobile)," +               // 1
                                    "SUM(tx_bytes_mobile)," +               // 2
                                    "COUNT(DISTINCT(STRFTIME('%Y%m%d%H', start_time)))" + // 3
                                    " FROM total_traffic" +
                                    " WHERE start_time >= ? AND data_plan_id = ?" +
                                    " GROUP BY 1 ORDER BY 1";

                    db = SystemTrafficTable.this.getReadableDatabase();
                    assert db != null;

                    cursor = db
                            .rawQuery(query, new String[]{fromDate, Integer.toString(dataPlanId)});

                    // Prepare the array
                    long[] dailyTraffic = new long[24];
                    for (int hour = 0; hour < 24; ++hour) {
                        dailyTraffic[hour] = 0L;
                    }

                    Logger.i("hour= " + "since=" + sinceDate);
                    while (cursor.moveToNext()) {
                        // The two-digit hour text is read as an integer, so '07' lands in index 7.
                        int hour = cursor.getInt(0);
                        long totalTraffic = cursor.getLong(1) + cursor.getLong(2);
                        int num = cursor.getInt(3);
                        Logger.i("hour=" + hour + ", totalTraffic=" + totalTraffic + ", num=" + num);
                        if (num == 0) {
                            continue;
                        }

                        // Example: hour 9 seen on four days with 800 bytes in all stores 200.
                        dailyTraffic[hour] = totalTraffic / num;
                    }

                    return dailyTraffic;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
        });
    }

    /**
     * Per-day mobile byte totals for the plan over all stored rows, copied in the order the helper
     * returns its groups; days without rows get no entry.
     */
    public synchronized long[] getTotalDailyTraffic(int dataPlanId) {
        TrafficTableHelper helper = new TrafficTableHelper(dbRetryUtil);
        // The STRFTIME key and the "YYYY,MM,dd" pattern describe the same date layout, which the
        // helper uses to read the group keys back.
        TrafficTableHelper.GroupedTraffic[] dataGroupedByDays =
                helper.getBytesUsageByGrouping(this, "total_traffic",
                        "STRFTIME('%Y,%m,%d', start_time)", "YYYY,MM,dd",
                        "data_plan_id = ?",
                        new String[] { Integer.toString(dataPlanId) });

        long[] totalDailyTrafficTotal = new long[dataGroupedByDays.length];
        for (int i=0;i<dataGroupedByDays.length;i++) {
            totalDailyTrafficTotal[i] = dataGroupedByDays[i].traffic;
        }

        return totalDailyTrafficTotal;
    }

    /**
     * Per-day totals for the interval, with days that have no rows added by
     * addNonExistingUnitToGroupedData using a step of one day.
     */
    public synchronized List<Long> getDailyBytesUsageInInterval(Interval interval, int dataPlanId) {
        TrafficTableHelper helper = new TrafficTableHelper(dbRetryUtil);

        TrafficTableHelper.GroupedTraffic[] dataGroupedByDays =
                helper.getBytesUsageByGrouping(this, "total_traffic",
                        "STRFTIME('%Y,%m,%d', start_time)", "YYYY,MM,dd",
                        "start_time BETWEEN ? AND ? and data_plan_id = ?",
                        IntervalHelpers.whereParametersForInterval(interval, dataPlanId));

        return TrafficTableHelper.addNonExistingUnitToGroupedData(interval,
                        dataGroupedByDays,
                        Days.ONE);
    }

    /**
     * Same as the daily series but keyed per hour and stepped by Hours.ONE; the key and pattern
     * both include the hour.
     */
    public synchronized List<Long> getHourlyBytesUsageInInterval(Interval interval, int dataPlanId) {
        TrafficTableHelper helper = new TrafficTableHelper(dbRetryUtil);

        TrafficTableHelper.GroupedTraffic[] dataGroupedByHours =
                helper.getBytesUsageByGrouping(this, "total_traffic",
                        "STRFTIME('%Y,%m,%d,%H', start_time)", "YYYY,MM,dd,HH",
                        "start_time BETWEEN ? AND ? and data_plan_id = ?",
                        IntervalHelpers.whereParametersForInterval(interval, dataPlanId));

        return TrafficTableHelper.addNonExistingUnitToGroupedData(interval,
                        dataGroupedByHours,
                        Hours.ONE);
    }

    /**
     * Weekly series built from the daily series, so it inherits its interval filtering and day
     * filling.
     */
    public synchronized List<Long> getWeeklyBytesUsageInInterval(Interval interval, int dataPlanId) {
        List<Long> dataByDays = getDailyBytesUsageInInterval(interval, dataPlanId);

        return TrafficTableHelper.getDataByWeeks(dataByDays);
    }

    /**
     * Retrieves the oldest date in the table
     */
    public synchronized DateTime getOldestDate() {
        // Reads MIN(start_time) across all plans, manual row included.
        return dbRetryUtil.retry(new DbRetryUtil.Callable<DateTime>() {
            @Override
            public DateTime call() {
                String query = "SELECT MIN(start_time) FROM total_traffic";
                DateTime oldestDate = null;
                SQLiteDatabase db = SystemTrafficTable.this.getReadableDatabase();
                assert db != null;

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(query, null);
                    // An aggregate query always returns one row with one column here; on an empty
                    // table MIN yields NULL, and that value is what gets handed to
                    // sqlDataToJavaDateTime.
                    if (cursor.getColumnCount() >= 1) {
                        cursor.moveToFirst();
                        String oldestDateStr = cursor.getString(0);
                        oldestDate = SqlUtils.sqlDataToJavaDateTime(oldestDateStr);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.close();
                }

                return oldestDate;
            }
        });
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
    public SyncableRow cursorToRow(Cursor cursor) {
        return new SystemTrafficRow(cursor);
    }

    public void deleteEntriesBefore(Date cutoffDate) {
        // Age is judged by end_time, so a row that started before the cutoff but ends after it
        // falls outside the deletion.
        deleteRowsOlderThan(cutoffDate, "end_time");
    }
}
