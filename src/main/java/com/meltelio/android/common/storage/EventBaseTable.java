/*
 * Shared schema and access for event tables kept in the shared syncable database. Each event
 * stores one instant twice, as a SQL date string and as epoch millis, plus an uptime, a type
 * string and a free-form extra string. addEvent inserts a row with synced set to 0 through
 * DbRetryUtil, and cursorToRow turns query results into Row objects. Rows leave as MarauderEvent
 * objects or CSV fields, not in the legacy binary form. onUpgrade adds the uptime column for
 * databases older than version 40.
 */
package com.meltelio.android.common.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.meltelio.android.common.DatabaseWrapper;
import com.meltelio.android.common.SyncableTableInSharedDatabase;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.DbUtils;
import com.meltelio.android.common.utils.GsonUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;
import com.meltelio.marauder.MarauderEvent;

import java.io.DataOutputStream;
import java.io.IOException;

import org.joda.time.Instant;

public abstract class EventBaseTable extends SyncableTableInSharedDatabase {
    /**
     * Column name and type pairs; "synced" is 0 for rows not yet uploaded, and "date" and
     * "timestamp_ms" hold the same instant in two forms.
     */
    private static final String[][] TABLE_FIELDS = new String[][]{{"id", "INTEGER PRIMARY KEY AUTOINCREMENT"}, {"synced", "INTEGER"}, {"date", "DATETIME"}, {"timestamp_ms", "INTEGER"}, {"uptime_ms", "INTEGER"}, {"event_type", "TEXT"}, {"extra", "TEXT"}};
    private final Gson gson;
    private final DbRetryUtil dbRetryUtil;

    /**
     * Input to addEvent, holding an event's values before it has a row id.
     */
    public static class EventFields {
        public final String eventType;
        public final String extra;
        public final Instant timestamp;
        public final long uptime;

        public EventFields(Instant timestamp, long uptime, String eventType, String extra) {
            this.timestamp = timestamp;
            this.eventType = eventType;
            this.extra = extra;
            this.uptime = uptime;
        }
    }

    /**
     * An inner, non-static class so getMarauderEvent can use the outer table's Gson.
     */
    public class Row extends SyncableRow {
        public final String eventType;
        public final String extra;
        public final Instant timestamp;
        public final long uptime;

        /**
         * Columns are found by name, so column order does not matter; getColumnIndexOrThrow throws
         * IllegalArgumentException if one is missing, such as uptime_ms in a table not yet
         * upgraded.
         */
        public Row(Cursor c) {
            super(c);
            this.timestamp = new Instant(c.getLong(c.getColumnIndexOrThrow("timestamp_ms")));
            this.uptime = c.getLong(c.getColumnIndexOrThrow("uptime_ms"));
            this.eventType = c.getString(c.getColumnIndexOrThrow("event_type"));
            this.extra = c.getString(c.getColumnIndexOrThrow("extra"));
        }

        /**
         * Always throws AssertionError, so any path that binary-encodes these rows fails;
         * getMarauderEvent and getCsvFieldsForMarauder are the outputs for this row type.
         */
        public void serialize(DataOutputStream dos) throws IOException {
            throw new AssertionError("This method shouldn't be used with " + Row.class);
        }

        public MarauderEvent getMarauderEvent() {
            // extra is parsed as a JSON object into a map using the outer table's Gson; the
            // millisecond timestamp is passed on and uptime is left out.
            return new MarauderEvent(this.eventType, this.timestamp.getMillis(), GsonUtils.jsonObjectStringToMap(EventBaseTable.this.gson, this.extra));
        }

        public String[] getCsvFieldsForMarauder() {
            // Field order is timestamp millis, uptime millis, event type, extra; for example
            // "1500", "42", "open", "{}".
            return new String[]{Long.toString(this.timestamp.getMillis()), Long.toString(this.uptime), this.eventType, this.extra};
        }
    }

    /**
     * Does nothing here; it is protected so subclasses can override it.
     */
    protected void ensureDateBasedSupport() {
    }

    public EventBaseTable(Context context, DatabaseWrapper database, Gson gson, DbRetryUtil dbRetryUtil) {
        super(context, database);
        this.gson = gson;
        this.dbRetryUtil = dbRetryUtil;
    }

    public String[][] getTableFields() {
        return TABLE_FIELDS;
    }

    public SyncableRow cursorToRow(Cursor c) {
        return new Row(c);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Databases created before version 40 lack uptime_ms; the fieldExists check keeps the
        // ALTER from failing when the column already exists, and DEFAULT 0 fills rows that were
        // already there.
        if (oldVersion < 40) {
            Logger.d("Adding column 'uptime'");
            if (!DbUtils.fieldExists(db, getTableName(), "uptime_ms")) {
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN uptime_ms INTEGER DEFAULT 0");
            }
        }
    }

    /**
     * synchronized serializes inserts made through this table object; insertOrThrow raises on
     * failure, so DbRetryUtil sees the error and can run the insert again.
     */
    public synchronized void addEvent(EventFields ef) {
        Logger.ifmt("ts=%s, type=%s, extra=%s", ef.timestamp, ef.eventType, ef.extra);
        final ContentValues cv = new ContentValues();
        cv.put("synced", Integer.valueOf(0));
        cv.put("date", SqlUtils.toSqlDateString(ef.timestamp.toDate()));
        cv.put("timestamp_ms", Long.valueOf(ef.timestamp.getMillis()));
        cv.put("uptime_ms", Long.valueOf(ef.uptime));
        cv.put("event_type", ef.eventType);
        cv.put("extra", ef.extra);
        this.dbRetryUtil.retry(new Runnable() {
            public void run() {
                EventBaseTable.this.getDatabase().insertOrThrow(EventBaseTable.this.getTableName(), null, cv);
            }
        });
    }
}
