package com.meltelio.storage.table.tia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.SqlUtils;
import com.meltelio.storage.table.PackageDurationTableInterface;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.Duration;
import org.joda.time.Interval;

/**
 * Time spent in each app, one row per package and period: the periods are summed over an
 * interval by their start time.
 */
@Singleton
public class TimeInAppAggregateTable extends SyncableTableInItsOwnDatabase implements PackageDurationTableInterface {
    private static final String[][] TABLE_FIELDS = {
            {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"synced", "INTEGER"},
            {"start_time", "DATETIME"},
            {"end_time", "DATETIME"},
            {"package_name", "TEXT"},
            {"duration_ms", "INTEGER"},
    };

    private final String tableName;

    @Inject
    public TimeInAppAggregateTable(Context context, DbRetryUtil dbRetryUtil) {
        this(context, dbRetryUtil, "time_in_app_aggregate");
    }

    protected TimeInAppAggregateTable(Context context, DbRetryUtil dbRetryUtil, String tableName) {
        super(context, dbRetryUtil, tableName, 1);
        this.tableName = tableName;
    }

    @Override
    public synchronized Optional<Duration> getDurationByPackageInInterval(final String packageName, final Interval interval) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Optional<Duration>>() {
            @Override
            public Optional<Duration> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c = db.rawQuery("SELECT SUM(duration_ms) FROM " + getTableName()
                                    + " WHERE package_name = ? AND start_time BETWEEN ? AND ?",
                            new String[] {packageName, SqlUtils.toSqlDateString(interval.getStart()),
                                    SqlUtils.toSqlDateString(interval.getEnd())});
                    if (!c.moveToFirst() || c.isNull(0)) {
                        return Optional.absent();
                    }
                    return Optional.of(Duration.millis(c.getLong(0)));
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    db.close();
                }
            }
        });
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String[][] getTableFields() {
        return TABLE_FIELDS;
    }

    @Override
    public SyncableRow cursorToRow(Cursor cursor) {
        return new Row(cursor);
    }

    /**
     * Uploaded as CSV in column order.
     */
    public static class Row extends SyncableRow {
        public final String startTime;
        public final String endTime;
        public final String packageName;
        public final long durationMs;

        public Row(Cursor c) {
            super(c);
            startTime = c.getString(c.getColumnIndexOrThrow("start_time"));
            endTime = c.getString(c.getColumnIndexOrThrow("end_time"));
            packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
            durationMs = c.getLong(c.getColumnIndexOrThrow("duration_ms"));
        }

        @Override
        public String[] getCsvFieldsForMarauder() {
            return new String[] {Integer.toString(id), Integer.toString(synced), startTime, endTime, packageName,
                    Long.toString(durationMs)};
        }
    }
}
