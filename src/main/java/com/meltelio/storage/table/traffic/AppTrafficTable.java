/*
 * Keeps per-app traffic records, one row per app, data plan and time slot, in a SQLite table that
 * lives in its own database, and answers totals and breakdowns over them. Writes build
 * ContentValues with synced set to 0 and insert them through dbRetryUtil, so each attempt opens,
 * uses and closes its own database handle. Reads follow the same pattern: open a readable
 * database, run a query bound to start, end, plan id and sometimes app name, then close the cursor
 * and database in finally. Background bytes are never read back; queries derive them as mobile
 * plus wifi minus foreground. Most public methods are synchronized on the single injected
 * instance, so calls into one table run one at a time.
 */
package com.meltelio.storage.table.traffic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.ObjectArrays;
import com.google.gson.annotations.SerializedName;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.DbUtils;
import com.meltelio.storage.row.AppTrafficRow;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.storage.table.IntervalHelpers;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;
import com.meltelio.android.common.utils.SqlUtils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;

@Singleton
public class AppTrafficTable extends SyncableTableInItsOwnDatabase {

    /**
     * Placeholder order is start, end, plan id, app name; whereParametersForPackageInInterval
     * builds its array in exactly that order, so reordering the clause needs the same change
     * there.
     */
    public static final String WHERE_CLAUSE_FOR_INTERVAL = "start_time BETWEEN ? AND ? and data_plan_id = ? AND app_name = ?";
    /**
     * The three sums are read back by position: 0 is mobile, 1 is wifi, 2 is foreground, each rx
     * plus tx. Queries that prepend app_name shift these to positions 1 to 3.
     */
    public static final String[] APP_TRAFFIC_SUM_FIELDS = {"SUM(rx_bytes_mobile+tx_bytes_mobile)",
                                                           "SUM(rx_bytes_wifi+tx_bytes_wifi)",
                                                           "SUM(rx_bytes_foreground+tx_bytes_foreground)"};
    private static final String TABLE_NAME = "app_traffic";
    /**
     * Column names and SQL types returned by getTableFields. The columns onUpgrade adds also
     * appear here with the same defaults, so a fresh database and an upgraded one end up with the
     * same columns.
     */
    private static final String[][] TABLE_FIELDS = {
            { "id", "INTEGER PRIMARY KEY AUTOINCREMENT" },
            { "synced", "INTEGER" },
            { "start_time", "DATETIME" },
            { "end_time", "DATETIME" },
            { "data_plan_id", "INTEGER" },
            { "app_name", "TEXT" },
            { "rx_bytes_mobile", "INTEGER" },
            { "tx_bytes_mobile", "INTEGER" },
            { "rx_bytes_wifi", "INTEGER" },
            { "tx_bytes_wifi", "INTEGER" },
            { "rx_bytes_foreground", "INTEGER" },
            { "tx_bytes_foreground", "INTEGER" },
            { "rx_bytes_background", "INTEGER" },
            { "tx_bytes_background", "INTEGER" },
            { "manual_entry", "INTEGER DEFAULT 0" },
            { "version", "INTEGER DEFAULT 0" },
            { "bytes_empty", "INTEGER DEFAULT 0" },
            { "bytes_perceptible", "INTEGER DEFAULT 0" },
            { "bytes_service", "INTEGER DEFAULT 0" },
            { "bytes_visible", "INTEGER DEFAULT 0" },
            { "bytes_other", "INTEGER DEFAULT 0" }
    };
    /**
     * The columns of the totals per process importance, in the order the second form of
     * getContentValuesForStatsForSingleApp takes them.
     */
    private static final String[] IMPORTANCE_FIELDS =
            { "bytes_empty", "bytes_perceptible", "bytes_service", "bytes_visible", "bytes_other" };

    /**
     * Used only by the daily and hourly grouped queries, which pass this table and a grouping
     * expression to it.
     */
    private final TrafficTableHelper trafficTableHelper;

    @Inject
    public AppTrafficTable(Context context, DbRetryUtil dbRetryUtil, TrafficTableHelper trafficTableHelper) {
        // 38 is the schema version. Raising it requires a matching step in onUpgrade for databases
        // that are at the old version.
        super(context, dbRetryUtil, TABLE_NAME, 38);
        this.trafficTableHelper = trafficTableHelper;
    }

    /**
     * The graph's one instance, for callers that are not injected.
     */
    @Deprecated
    public static AppTrafficTable getInstance() {
        return DaggerInjector.graph().get(AppTrafficTable.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class upgrade runs first, before the column additions below.
        super.onUpgrade(db, oldVersion, newVersion);

        // The steps are cumulative: each runs when the old version is at or below its threshold.
        // From 35, manual_entry is skipped, version is added, the synced reset runs and the five
        // importance columns are added; from 37, only the importance columns are added.
        if (oldVersion < newVersion) {
            if (oldVersion <= 33) {
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN manual_entry INTEGER DEFAULT 0");
            }
            if (oldVersion <= 35) {
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN version INTEGER DEFAULT 0");
            }
            if (oldVersion <= 36) {
                // Rows must exist in the current table shape before this update, which touches
                // only the synced column.
                markIntervalUnsyncedWorkaround(db);
            }
            if (oldVersion <= 37) {
                // The columns are added in IMPORTANCE_FIELDS order, each with default 0, so rows
                // already stored read 0 for every importance total.
                for (String field : IMPORTANCE_FIELDS) {
                    db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + field + " INTEGER DEFAULT 0");
                }
            }
        }
    }

    /**
     * Sets synced to 0 on every row whose start_time falls inside one fixed interval, bounds
     * included, so those rows count as unsynced again.
     */
    private void markIntervalUnsyncedWorkaround(SQLiteDatabase db) {
        Interval interval = Interval.parse("2014-01-13T00:00:00/2014-01-21T00:00:00");
        ContentValues values = new ContentValues();
        values.put("synced", 0);
        // Both interval ends go through SqlUtils.toSqlDateString, so BETWEEN compares strings in
        // the same format as the stored start_time values.
        db.update(getTableName(), values, "start_time BETWEEN ? AND ?",
                  new String[] { SqlUtils.toSqlDateString(interval.getStart()),
                                 SqlUtils.toSqlDateString(interval.getEnd()) });
    }


    /**
     * Builds a row with the twelve-argument form, which leaves the importance columns to their
     * default of 0, and inserts it.
     */
    public synchronized void addAppStatsEntry(
            final Date startTime,
            final Date endTime,
            final int dataPlanId,
            final String appName,
            final long rxBytesMobile,
            final long txBytesMobile,
            final long rxBytesWifi,
            final long txBytesWifi,
            final long rxBytesForeground,
            final long txBytesForeground,
            final long rxBytesBackground,
            final long txBytesBackground) {

        final ContentValues contentValues =
                getContentValuesForStatsForSingleApp(startTime, endTime, dataPlanId,appName, rxBytesMobile, txBytesMobile,rxBytesWifi, txBytesWifi,
                        rxBytesForeground, txBytesForeground, rxBytesBackground, txBytesBackground);
        // Delegates to the private insert, which runs outside this method's lock only in the sense
        // that it is called while the lock is held.
        addAppStatsEntry(contentValues);
    }

    /**
     * The same row with the totals per process importance, each rx+tx.
     */
    public synchronized void addAppStatsEntry(Date startTime, Date endTime, int dataPlanId, String appName,
            long rxBytesMobile, long txBytesMobile, long rxBytesWifi, long txBytesWifi,
            long rxBytesForeground, long txBytesForeground, long rxBytesBackground, long txBytesBackground,
            long emptyBytes, long perceptibleBytes, long serviceBytes, long visibleBytes, long otherBytes) {
        addAppStatsEntry(getContentValuesForStatsForSingleApp(startTime, endTime, dataPlanId, appName,
                rxBytesMobile, txBytesMobile, rxBytesWifi, txBytesWifi, rxBytesForeground, txBytesForeground,
                rxBytesBackground, txBytesBackground, emptyBytes, perceptibleBytes, serviceBytes,
                visibleBytes, otherBytes));
    }

    /**
     * Not synchronized itself; both public overloads call it while holding the instance lock.
     */
    private void addAppStatsEntry(final ContentValues contentValues) {
        // Each retry attempt opens a fresh writable database and closes it in finally, so a failed
        // attempt leaves no handle open.
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // insertOrThrow throws instead of returning -1, so a failed insert reaches
                    // dbRetryUtil as an exception rather than passing silently.
                    db.insertOrThrow(TABLE_NAME, null, contentValues);
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * One writable database serves the whole batch; DbUtils.addManyEntries does the inserts with
     * the retry helper, and the database is closed here even if that call throws.
     */
    public synchronized void addManyAppStatsEntries(Iterable<ContentValues> contentValuesForManyApps) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            DbUtils.addManyEntries(db, contentValuesForManyApps,dbRetryUtil, TABLE_NAME);
        } finally {
            db.close();
        }
    }

    /**
     * Pure builder with no database access, so it can prepare rows for addManyAppStatsEntries.
     * manual_entry and the importance columns are not put, so an insert leaves them at their
     * default of 0.
     */
    public ContentValues getContentValuesForStatsForSingleApp(
            Date startTime,
            Date endTime,
            int dataPlanId,
            String appName,
            long rxBytesMobile,
            long txBytesMobile,
            long rxBytesWifi,
            long txBytesWifi,
            long rxBytesForeground,
            long txBytesForeground,
            long rxBytesBackground,
            long txBytesBackground
            ){


        ContentValues contentValues = new ContentValues();
        // 0 marks the row as not yet synced.
        contentValues.put("synced", 0);
        contentValues.put("start_time", SqlUtils.toSqlDateString(startTime));
        contentValues.put("end_time", SqlUtils.toSqlDateString(endTime));
        contentValues.put("data_plan_id", dataPlanId);
        contentValues.put("app_name", appName);
        contentValues.put("rx_bytes_mobile", rxBytesMobile);
        contentValues.put("tx_bytes_mobile", txBytesMobile);
        contentValues.put("rx_bytes_wifi", rxBytesWifi);
        contentValues.put("tx_bytes_wifi", txBytesWifi);
        contentValues.put("rx_bytes_foreground", rxBytesForeground);
        contentValues.put("tx_bytes_foreground", txBytesForeground);
        contentValues.put("rx_bytes_background", rxBytesBackground);
        contentValues.put("tx_bytes_background", txBytesBackground);
        // Rows built here are stamped with version 3. The manual entry path and the upgrade
        // default leave older rows at other values.
        contentValues.put("version", 3);

        return contentValues;
    }

    /**
     * The same values with the totals per process importance, each rx+tx.
     */
    public ContentValues getContentValuesForStatsForSingleApp(Date startTime, Date endTime,
            int dataPlanId, String appName, long rxBytesMobile, long txBytesMobile,
            long rxBytesWifi, long txBytesWifi, long rxBytesForeground, long txBytesForeground,
            long rxBytesBackground, long txBytesBackground, long emptyBytes, long perceptibleBytes,
            long serviceBytes, long visibleBytes, long otherBytes) {
        // Starts from the twelve-argument values, so synced, times and version stay the same
        // between the two forms.
        ContentValues contentValues = getContentValuesForStatsForSingleApp(startTime, endTime,
                dataPlanId, appName, rxBytesMobile, txBytesMobile, rxBytesWifi, txBytesWifi,
                rxBytesForeground, txBytesForeground, rxBytesBackground, txBytesBackground);
        // Order must match IMPORTANCE_FIELDS: index 0 goes to bytes_empty and index 2 to
        // bytes_service, so serviceBytes lands in bytes_service.
        long[] totals = { emptyBytes, perceptibleBytes, serviceBytes, visibleBytes, otherBytes };
        for (int i = 0; i < IMPORTANCE_FIELDS.length; i++) {
            contentValues.put(IMPORTANCE_FIELDS[i], totals[i]);
        }
        return contentValues;
    }

    /**
     * Insertion of rows done with debug backdoor.
     * Only for debugging - do not use in the product itself.
     */
    public synchronized void addManyAppStatsEntriesForDebugging(final Iterable<DebugStatsRowInfo> rows) {
        // The whole batch runs in one transaction inside one retry attempt: if any insertOrThrow
        // throws, setTransactionSuccessful is never reached, endTransaction rolls back every row
        // of that attempt, and a retry starts the batch again from the first row.
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.beginTransaction();
                    for (DebugStatsRowInfo row : rows)
                        db.insertOrThrow(TABLE_NAME, null, row.asContentValues());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
        });
    }

    /**
     * Immutable description of one debug row: a slot, a package and one total per traffic kind.
     */
    public static class DebugStatsRowInfo {
        public final Date start;
        public final Date end;
        public final String packageName;
        public final long mobileBytesUsed;
        public final long wifiBytesUsed;
        public final long foregroundBytesUsed;
        public final long backgroundBytesUsed;

        public DebugStatsRowInfo(Date start, Date end, String packageName, long mobileBytesUsed, long wifiBytesUsed, long foregroundBytesUsed, long backgroundBytesUsed) {
            this.start = start;
            this.end = end;
            this.packageName = packageName;
            this.mobileBytesUsed = mobileBytesUsed;
            this.wifiBytesUsed = wifiBytesUsed;
            this.foregroundBytesUsed = foregroundBytesUsed;
            this.backgroundBytesUsed = backgroundBytesUsed;
        }

        /**
         * Each total goes into its rx column with tx set to 0, so rx plus tx sums such as
         * APP_TRAFFIC_SUM_FIELDS return the given value unchanged. For example, 500 mobile bytes
         * become rx_bytes_mobile 500 and tx_bytes_mobile 0.
         */
        public ContentValues asContentValues() {
            ContentValues contentValues = new ContentValues();

            // Stored as already synced, unlike the product write paths, which store 0.
            contentValues.put("synced", 1);
            contentValues.put("start_time", SqlUtils.toSqlDateString(start));
            contentValues.put("end_time", SqlUtils.toSqlDateString(end));
            // Plan id 0, so these rows appear only in queries made for plan 0.
            contentValues.put("data_plan_id", 0);
            contentValues.put("app_name", packageName);
            contentValues.put("rx_bytes_mobile", mobileBytesUsed);
            contentValues.put("tx_bytes_mobile", 0);
            contentValues.put("rx_bytes_wifi", wifiBytesUsed);
            contentValues.put("tx_bytes_wifi", 0);
            contentValues.put("rx_bytes_foreground", foregroundBytesUsed);
            contentValues.put("tx_bytes_foreground", 0);
            contentValues.put("rx_bytes_background", backgroundBytesUsed);
            contentValues.put("tx_bytes_background", 0);
            contentValues.put("version", 3);

            return contentValues;
        }
    }

    /**
     * Writes a row flagged manual_entry 1 through the base table's addOrUpdateRow. The version
     * column is not set, so an inserted row keeps the default of 0.
     */
    public synchronized void addOrUpdateManualEntry(
            Interval interval,
            int dataPlanId,
            String packageName,
            long mobileBytesRx,
            long mobileBytesTx,
            long wifiBytesRx,
            long wifiBytesTx,
            long foregroundBytesRx,
            long foregroundBytesTx,
            long backgroundBytesRx,
            long backgroundBytesTx) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("synced", 0);
        contentValues.put("start_time", SqlUtils.toSqlDateString(interval.getStart().toDate()));
        contentValues.put("end_time", SqlUtils.toSqlDateString(interval.getEnd().toDate()));
        contentValues.put("data_plan_id", dataPlanId);
        contentValues.put("app_name", packageName);
        contentValues.put("rx_bytes_mobile", mobileBytesRx);
        contentValues.put("tx_bytes_mobile", mobileBytesTx);
        contentValues.put("rx_bytes_wifi", wifiBytesRx);
        contentValues.put("tx_bytes_wifi", wifiBytesTx);
        contentValues.put("rx_bytes_foreground", foregroundBytesRx);
        contentValues.put("tx_bytes_foreground", foregroundBytesTx);
        contentValues.put("rx_bytes_background", backgroundBytesRx);
        contentValues.put("tx_bytes_background", backgroundBytesTx);
        contentValues.put("manual_entry", 1);

        // The clause has no placeholders, which is why null is passed as its arguments.
        String uniqueWhereClause = "manual_entry = 1";
        addOrUpdateRow(uniqueWhereClause, null, contentValues);
    }

    /**
     * Turns a start date into an interval running to the far future, so every row that starts on
     * or after since is included.
     */
    public synchronized Set<String> getActivePackageNames(final Date since, final int dataPlanId) {
        return getActivePackageNamesInInterval(IntervalHelpers.fromDateToFarFuture(since), dataPlanId);
    }

    public synchronized Set<String> getActivePackageNamesInInterval(final Interval interval, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;

                try {
                    // The first argument true makes the query DISTINCT, so each app name comes
                    // back once. The HashSet would also remove repeats.
                    c = db.query(
                            true,
                            getTableName(),
                            new String[] { "app_name" },
                            "start_time BETWEEN ? AND ? and data_plan_id = ?",
                            IntervalHelpers.whereParametersForInterval(interval,dataPlanId),
                            null,
                            null,
                            null,
                            null
                    );

                    Set<String> result = new HashSet<String>();
                    while (c.moveToNext()) {
                        result.add(c.getString(0));
                    }

                    return result;
                } finally {
                    if (c != null) {
                        c.close();
                    }

                    db.close();
                }
            }
        });
    }

    /**
     * Returns only the mobile share of the totals, or -1 when the Optional is absent.
     */
    public synchronized long getBytesUsedByPackageSinceDate(String packageName, Date since, int dataPlanId) {
        Optional<AppTraffic> allBytesUsed = getBytesUsedByPackageInInterval(packageName, IntervalHelpers.fromDateToFarFuture(since),dataPlanId);
        return allBytesUsed.isPresent() ?  allBytesUsed.get().mobileBytes : -1;
    }

    public synchronized Optional<AppTraffic> getBytesUsedByPackageInInterval(final String packageName, final Interval interval, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Optional<AppTraffic>>() {
            @Override
            public Optional<AppTraffic> call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    // An aggregate with no GROUP BY, so the query yields a single row of the three
                    // sums for this package, plan and interval.
                    String SQL =
                            "SELECT " + Joiner.on(",").join(APP_TRAFFIC_SUM_FIELDS) +
                            " FROM " + TABLE_NAME + " WHERE " + WHERE_CLAUSE_FOR_INTERVAL;
                    db = getReadableDatabase();
                    c =
                            db.rawQuery(SQL,
                                    whereParametersForPackageInInterval(packageName, interval, dataPlanId)
                            );

                    if (c.moveToFirst()) {
                        final long mobile = c.getLong(0);
                        final long wifi = c.getLong(1);
                        final long total = mobile + wifi;
                        final long foreground = c.getLong(2);
                        // Background is derived, not read: with mobile 700, wifi 300 and
                        // foreground 600, total is 1000 and background is 400.
                        final long background = total - foreground;

                        return Optional.of(new AppTraffic(packageName, mobile, wifi, foreground, background));
                    } else {
                        return Optional.absent();
                    }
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
     * Maps each package with mobile traffic since the given date to its mobile bytes used.
     */
    public synchronized Map<String, Long> getAppsTraffic(Date since, final int dataPlanId) {
        // Reuses the sorted query, so packages whose mobile sum is 0 or below are already left out
        // of the map.
        ImmutableList<AppTraffic> appTraffics = getSortedAppsTrafficInInterval(IntervalHelpers.fromDateToFarFuture(since), dataPlanId);

        Map<String, Long> result = Maps.newHashMap();
        for (AppTraffic appTraffic: appTraffics) {
            // bytesUsed equals mobileBytes in AppTraffic, so the map values are mobile bytes only.
            result.put(appTraffic.packageName, appTraffic.bytesUsed);
        }
        return result;
    }

    /**
     * Unlike getSortedAppsTrafficInInterval, this keeps packages with no mobile traffic. The SQL
     * sets no order, so the list order is whatever SQLite returns.
     */
    public synchronized ImmutableList<String> unfilteredPackageNamesInInterval(final Interval interval, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<ImmutableList<String>>() {
            @Override
            public ImmutableList<String> call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    String sqlQuery =
                            "SELECT DISTINCT app_name " +
                                    " FROM " + TABLE_NAME + " WHERE start_time BETWEEN ? AND ? and data_plan_id = ?";

                    db = getReadableDatabase();
                    c = db.rawQuery(sqlQuery, IntervalHelpers.whereParametersForInterval(interval,dataPlanId));

                    List<String> result = Lists.newArrayList();
                    while (c.moveToNext()) {
                        result.add(c.getString(0));
                    }
                    return ImmutableList.copyOf(result);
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

    public synchronized ImmutableList<AppTraffic> getSortedAppsTrafficInInterval(final Interval interval, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<ImmutableList<AppTraffic>>() {
            @Override
            public ImmutableList<AppTraffic> call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    String sqlQuery =
                            "SELECT app_name, " + Joiner.on(",").join(APP_TRAFFIC_SUM_FIELDS) +
                                    " FROM " + TABLE_NAME + " WHERE start_time BETWEEN ? AND ? and data_plan_id = ? GROUP BY 1 ORDER BY 2 DESC";

                    db = getReadableDatabase();
                    c = db.rawQuery(sqlQuery, IntervalHelpers.whereParametersForInterval(interval,dataPlanId));

                    // The list keeps the cursor order, so the result stays sorted by mobile bytes,
                    // descending.
                    List<AppTraffic> result = Lists.newLinkedList(); // sorted
                    while (c.moveToNext()) {

                        final String packageName = c.getString(0);
                        final long mobile = c.getLong(1);
                        final long wifi = c.getLong(2);
                        final long foreground = c.getLong(3);
                        final long total = mobile + wifi;
                        final long background = total - foreground;

                        // Rows whose mobile sum is not above 0 are dropped, even if they have wifi
                        // traffic.
                        if (mobile > 0) {
                            result.add(new AppTraffic(packageName, mobile, wifi, foreground, background));
                        }
                    }
                    return ImmutableList.copyOf(result);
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
     * Counts the distinct calendar dates, taken by DATE(start_time), on which the app has rows.
     * The bound is strictly after since here, while the per-day, weekday and hour breakdowns use
     * on or after.
     */
    public synchronized int getDaysOfUseSince(final String appName, final Date since, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Integer>() {
            @Override
            public Integer call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    String sqlSince = SqlUtils.toSqlDateString(since);
                    // Three rows at 09:00 and 18:00 one day and 08:00 the next count as 2 days.
                    String SQL = "SELECT COUNT(DISTINCT(DATE(start_time))) FROM " + TABLE_NAME +
                                 " WHERE app_name = ? AND start_time > ? AND data_plan_id = ?";
                    db = getReadableDatabase();
                    c = db.rawQuery(SQL, new String[]{appName, sqlSince, Integer.toString(dataPlanId)});
                    if (c.moveToFirst()) {
                        return c.getInt(0);
                    } else {
                        // -1 marks a missing result row, so callers can tell it apart from a count
                        // of 0.
                        return -1;
                    }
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

    // Returns a long[] of mobile traffic per day, sized to the current month's length.
    // index_array = day of month - 1 (so index = 0 <=> first day).
    public synchronized long[] getAverageMonthlyTraffic(final String appName, final Date since, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                long[] results;
                try {
                    // The array length comes from the month at call time, in the default calendar
                    // and time zone, not from the months the queried rows fall in.
                    int nDays = (new GregorianCalendar()).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                    results = new long[nDays];
                    for (int i=0; i<nDays; i++)
                        results[i] = 0;

                    String sqlSince = SqlUtils.toSqlDateString(since);
                    // Groups by day of month across every month since the given date, so the 5th
                    // of each month is summed into one bucket. Each bucket is rx plus tx on mobile
                    // only.
                    String SQL = "SELECT STRFTIME('%d', start_time),SUM(rx_bytes_mobile),SUM(tx_bytes_mobile) FROM " + TABLE_NAME +
                            " WHERE app_name = ? AND start_time >= ? AND data_plan_id = ?" +
                            " GROUP BY 1 ORDER BY 1";
                    db = getReadableDatabase();
                    c = db.rawQuery(SQL, new String[]{appName, sqlSince, Integer.toString(dataPlanId)});
                    while (c.moveToNext()) {
                        int day = c.getInt(0);
                        long totalTraffic = c.getLong(1) + c.getLong(2);
                        // STRFTIME('%d') yields 01 to 31, and a row is stored at day - 1 only when
                        // its day number fits the array length. With a 30-day current month, day 30
                        // lands in results[29], and day 31 is dropped.
                        if (day >= 1 && day <= results.length)
                            results[day - 1] = totalTraffic;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
                return results;
            }
        });
    }

    // Returns a long[] where the first element is the week traffic (from sunday to saturday).
    // index_array = day of week (so index = 0 <=> sunday).
    public synchronized long[] getAverageWeeklyTraffic(final String appName, final Date since, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    String sqlSince = SqlUtils.toSqlDateString(since);
                    // %w gives 0 for Sunday through 6 for Saturday, so every weekday fits the
                    // seven-slot array. Sums cover every week since the given date, mobile traffic
                    // only.
                    String SQL = "SELECT STRFTIME('%w', start_time),SUM(rx_bytes_mobile),SUM(tx_bytes_mobile) FROM " + TABLE_NAME +
                            " WHERE app_name = ? AND start_time >= ? AND data_plan_id = ?" +
                            " GROUP BY 1 ORDER BY 1";
                    db = getReadableDatabase();
                    c = db.rawQuery(SQL, new String[]{appName, sqlSince, Integer.toString(dataPlanId)});
                    // Weekdays with no rows stay 0, because each row only fills its own slot.
                    long[] weeklyTraffic = new long[7];
                    for (int i=0; i<7; i++)
                        weeklyTraffic[i] = 0;

                    while (c.moveToNext()) {
                        int dayOfWeek = c.getInt(0);
                        long totalTraffic = c.getLong(1) + c.getLong(2);
                        // GROUP BY 1 gives at most one row per weekday, so each slot is assigned
                        // once rather than added to.
                        weeklyTraffic[dayOfWeek] = totalTraffic;
                    }

                    return weeklyTraffic;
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

    // Returns a long[] where the first element is the daily traffic (starting at midnight).
    // index_array = hour(so index = 0 <=> midnight).
    public synchronized long[] getAverageDailyTraffic(final String appName, final Date since, final int dataPlanId) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<long[]>() {
            @Override
            public long[] call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    String sqlSince = SqlUtils.toSqlDateString(since);
                    // %H gives 00 to 23, which getInt reads as 0 to 23, so every hour fits the
                    // 24-slot array. Rows from all days since the given date are added together
                    // per hour of day.
                    String SQL = "SELECT STRFTIME('%H', start_time),SUM(rx_bytes_mobile),SUM(tx_bytes_mobile) FROM " + TABLE_NAME +
                            " WHERE app_name = ?  AND start_time >= ? AND data_plan_id = ?" +
                            " GROUP BY 1 ORDER BY 1";
                    db = getReadableDatabase();
                    c = db.rawQuery(SQL, new String[]{appName, sqlSince, Integer.toString(dataPlanId)});

                    long[] hourlyTraffic = new long[24];
                    for (int i=0; i<24; i++)
                        hourlyTraffic[i] = 0;

                    while (c.moveToNext()) {
                        int hour = c.getInt(0);
                        long totalTraffic = c.getLong(1) + c.getLong(2);
                        // One grouped row per hour, so this is a plain assignment of that hour's
                        // summed traffic.
                        hourlyTraffic[hour] = totalTraffic;
                    }

                    return hourlyTraffic;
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
     * Appends the package name after the interval and plan parameters, giving the start, end,
     * plan, name order that WHERE_CLAUSE_FOR_INTERVAL expects.
     */
    private String[] whereParametersForPackageInInterval(String packageName, Interval interval, int dataPlanId) {
        return ObjectArrays.concat(IntervalHelpers.whereParametersForInterval(interval,dataPlanId), packageName);
    }

    public synchronized List<Long> getDailyBytesUsedByPackageInInterval(final String packageName, final Interval  interval, final int dataPlanId) {
        // The grouping expression and the pattern passed next must describe the same layout field
        // by field, year, month and day separated by commas, so the key each group yields can be
        // read back with that pattern.
        TrafficTableHelper.GroupedTraffic[] groupedTraffic = trafficTableHelper.getBytesUsageByGrouping(
                this,
                TABLE_NAME,
                "STRFTIME('%Y,%m,%d', start_time)",
                "YYYY,MM,dd",
                WHERE_CLAUSE_FOR_INTERVAL,
                whereParametersForPackageInInterval(packageName, interval, dataPlanId));

        // The grouped rows go to addNonExistingUnitToGroupedData with the interval and a one-day
        // step, and its list is returned as is.
        return  TrafficTableHelper.addNonExistingUnitToGroupedData(interval, groupedTraffic, Days.ONE);
    }

    public synchronized List<Long> getWeeklyBytesUsedByPackageInInterval(final String packageName, final Interval interval, final int dataPlanId) {
        // Weekly figures are computed from the daily list by getDataByWeeks, so they match the
        // daily results for the same interval.
        List<Long> dataByDays = getDailyBytesUsedByPackageInInterval(packageName,interval,dataPlanId);
        return TrafficTableHelper.getDataByWeeks(dataByDays);
    }

    public synchronized List<Long> getHourlyBytesUsedByPackageInInterval(final String packageName, final Interval interval, final int dataPlanId) {
        // The same grouping as the daily query, with the hour added to both the expression and its
        // matching pattern.
        TrafficTableHelper.GroupedTraffic[] groupedTraffic = trafficTableHelper.getBytesUsageByGrouping(
                this,
                TABLE_NAME,
                "STRFTIME('%Y,%m,%d,%H', start_time)",
                "YYYY,MM,dd,HH",
                WHERE_CLAUSE_FOR_INTERVAL,
                whereParametersForPackageInInterval(packageName, interval, dataPlanId));
        // A one-hour step here, matching the hourly grouping key.
        return TrafficTableHelper.addNonExistingUnitToGroupedData(interval, groupedTraffic, Hours.ONE);
    }


    /**
     * Uploaded in date batches, by the day each slot starts.
     */
    @Override
    protected void ensureDateBasedSupport() {
    }

    @Override
    protected String getDateFieldName() {
        // start_time is the same column every query in this table filters and groups on.
        return "start_time";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public boolean isTimezoneSyncRequired() {
        return true;
    }

    @Override
    public String[][] getTableFields() {
        return TABLE_FIELDS;
    }

    @Override
    public SyncableRow cursorToRow(Cursor cursor) {
        // Each row the base table reads becomes an AppTrafficRow built from the cursor's current
        // position.
        return new AppTrafficRow(cursor);
    }

    public void deleteEntriesBefore(Date cutoffDate) {
        // end_time is passed as the column to compare, so a slot is judged by when it ended, not
        // by when it started.
        deleteRowsOlderThan(cutoffDate, "end_time");
    }

    /**
     * Gson serializes this under the names package and bytes_used. The four transient fields are
     * left out by Gson's default rules, so serialized output carries only the mobile total as
     * bytes_used.
     */
    public static class AppTraffic {
        @SerializedName("package")
        public final String packageName;
        @SerializedName("bytes_used")
        public final long bytesUsed;
        public final transient long mobileBytes;
        public final transient long wifiBytes;
        public final transient long foregroundBytes;
        public final transient long backgroundBytes;

        public AppTraffic(String packageName, long mobileBytes, long wifiBytes, long foregroundBytes, long backgroundBytes) {
            this.packageName = packageName;
            // bytesUsed is always the mobile count, so its serialized value excludes wifi.
            this.bytesUsed = mobileBytes;
            this.mobileBytes = mobileBytes;
            this.wifiBytes = wifiBytes;
            this.foregroundBytes = foregroundBytes;
            this.backgroundBytes = backgroundBytes;
        }

        public static AppTraffic emptyFor(String packageName) {
            // A package with every total 0, built through the two-argument constructor.
            return new AppTraffic(packageName, 0);
        }

        public AppTraffic(String packageName, long mobileBytes) {
            // Wifi, foreground and background all become 0, so bytesUsed and mobileBytes are the
            // only non-zero fields.
            this(packageName, mobileBytes, 0, 0, 0);
        }

        /**
         * Prints only the package name and bytesUsed; the transient breakdowns do not appear.
         */
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("packageName", packageName)
                    .add("bytesUsed", bytesUsed)
                    .toString();
        }
    }

}
