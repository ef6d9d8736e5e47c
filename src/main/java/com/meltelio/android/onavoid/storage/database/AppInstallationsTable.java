package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.SqlUtils;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One row per package added, removed or replaced on the device, as AppInstallationRecorder hears
 * of it. Label and version are empty when the package manager no longer knows the package.
 */
@Singleton
public class AppInstallationsTable extends SyncableTableInItsOwnDatabase {
    /**
     * Row reads columns by name, so their order here doesn't matter to it. AUTOINCREMENT keeps ids
     * from being reused after rows are deleted.
     */
    private static final String[][] TABLE_FIELDS = {
            {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
            {"synced", "INTEGER"},
            {"date", "DATETIME"},
            {"package_name", "TEXT"},
            {"label", "TEXT"},
            {"version", "TEXT"},
            {"action", "TEXT"},
    };

    @Inject
    public AppInstallationsTable(Context context, DbRetryUtil dbRetryUtil) {
        super(context, dbRetryUtil, "app_installations", 1);
    }

    public synchronized void add(Optional<String> label, String packageName, Optional<String> version,
                                 String action, Date date) {
        // Built once outside the retried block, so every attempt inserts the same values.
        final ContentValues contentValues = new ContentValues();
        // A new row starts with synced 0.
        contentValues.put("synced", 0);
        contentValues.put("date", SqlUtils.toSqlDateString(date));
        contentValues.put("package_name", packageName);
        contentValues.put("label", label.or(""));
        contentValues.put("version", version.or(""));
        contentValues.put("action", action);
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // insertOrThrow throws on failure instead of returning -1, so the failure
                    // reaches dbRetryUtil.
                    db.insertOrThrow(getTableName(), null, contentValues);
                } finally {
                    // Closes the database after every attempt, including one that throws.
                    db.close();
                }
            }
        });
    }

    @Override
    public String getTableName() {
        return "app_installations";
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
     * Uploaded as CSV: id, synced, date, package name, label, version, action.
     */
    public static class Row extends SyncableRow {
        public final String date;
        public final String packageName;
        public final String label;
        public final String version;
        public final String action;

        public Row(Cursor c) {
            super(c);
            // getColumnIndexOrThrow throws if the cursor lacks a column, so a query feeding Row
            // must select all five of these plus what SyncableRow reads.
            date = c.getString(c.getColumnIndexOrThrow("date"));
            packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
            label = c.getString(c.getColumnIndexOrThrow("label"));
            version = c.getString(c.getColumnIndexOrThrow("version"));
            action = c.getString(c.getColumnIndexOrThrow("action"));
        }

        @Override
        public String[] getCsvFieldsForMarauder() {
            // Changing this order shifts the CSV columns.
            return new String[] {Integer.toString(id), Integer.toString(synced), date, packageName, label, version, action};
        }
    }
}
