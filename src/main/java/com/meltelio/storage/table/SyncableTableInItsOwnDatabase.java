package com.meltelio.storage.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Optional;
import com.meltelio.android.common.SyncableTableHelper;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTable;
import com.meltelio.android.common.utils.CsvUtils;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.Instant;

/**
 * A syncable table that keeps its own database, named after the table: one SQLiteOpenHelper per
 * table. Rows carry id and synced columns; every database call goes through the DbRetryUtil, and
 * each call opens and closes its own handle. Date-based queries stay off until a subclass
 * overrides ensureDateBasedSupport.
 */
public abstract class SyncableTableInItsOwnDatabase extends SQLiteOpenHelper implements SyncableTable {

    protected final Context context;
    protected final DbRetryUtil dbRetryUtil;

    /**
     * Thrown by addOrUpdateRow when its selection matches more than one row.
     */
    public static class RowNotUniqueException extends IllegalArgumentException {}

    public SyncableTableInItsOwnDatabase(Context context, DbRetryUtil dbRetryUtil, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
        this.dbRetryUtil = dbRetryUtil;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i("Creating table '" + getTableName() + "'");
        db.execSQL(SqlUtils.buildCreateTableStatement(getTableName(), getTableFields()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.dfmt("Upgrading table '%s' from version %s to version %s", getTableName(), oldVersion, newVersion);
    }

    @Override
    public abstract String getTableName();

    public abstract String[][] getTableFields();

    @Override
    public abstract SyncableRow cursorToRow(Cursor cursor);

    /**
     * Whether the uploaded dates are local times the server has to shift by the device's time zone.
     */
    public boolean isTimezoneSyncRequired() {
        return false;
    }

    @Override
    public List<SyncableRow> getOrderedRowsWithLimit(int limit) {
        return getOrderedUnsyncedRows(Optional.of(limit));
    }

    @Override
    public synchronized List<SyncableRow> getAllUnsynchedRows() {
        return getOrderedUnsyncedRows(Optional.<Integer>absent());
    }

    private synchronized List<SyncableRow> getOrderedUnsyncedRows(Optional<Integer> limit) {
        return new SyncableTableHelper(dbRetryUtil).getOrderedUnsyncedRows(this, limit,
                new SyncableTableHelper.DbProvider() {
                    @Override
                    public SQLiteDatabase get() {
                        return getReadableDatabase();
                    }

                    @Override
                    public void cleanup(SQLiteDatabase db) {
                        db.close();
                    }
                });
    }

    @Override
    public synchronized void markRowsSynced(final List<SyncableRow> rowsToMark) {
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("synced", 1);
                String selection = "id in (" + getIdsString(rowsToMark) + ")";

                SQLiteDatabase db = getWritableDatabase();
                try {
                    int synced = db.update(getTableName(), values, selection, null);
                    Logger.i("Marked " + synced + " rows as synced...");
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Comma-joined ids with no trailing comma, for example "3,7,9". An empty list gives "".
     */
    protected String getIdsString(List<SyncableRow> rows) {
        String idsString = "";
        if (rows.size() != 0) {
            for (int i = 0; i < rows.size() - 1; i++) {
                idsString += rows.get(i).id + ",";
            }
            idsString += rows.get(rows.size() - 1).id;
        }
        return idsString;
    }

    @Override
    public synchronized void removeSyncedRows() {
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    int removed = db.delete(getTableName(), "synced=1", null);
                    Logger.i("Removed " + removed + " synced rows...");
                } finally {
                    db.close();
                }
            }
        });
    }

    @Override
    public byte[] serializeToWebApiCsv(List<SyncableRow> rows, final String publicId, final String date)
            throws IOException {
        return CsvUtils.serializeRowsToCsv(rows, new CsvUtils.CsvRowSerializer<SyncableRow>() {
            @Override
            public void writeInto(SyncableRow row, CSVWriter csvWriter) {
                try {
                    csvWriter.writeNext(row.getFieldsForWebApi(publicId, date));
                } catch (Exception e) {
                    Logger.e(e, "Error handling row, skipping it..");
                }
            }
        }, true);
    }

    @Override
    public byte[] serializeToMarauderCsv(List<SyncableRow> rows) throws IOException {
        return CsvUtils.serializeRowsToCsv(rows, new CsvUtils.CsvRowSerializer<SyncableRow>() {
            @Override
            public void writeInto(SyncableRow row, CSVWriter csvWriter) {
                try {
                    csvWriter.writeNext(row.getCsvFieldsForMarauder());
                } catch (Exception e) {
                    Logger.e(e, "Error handling row, skipping it..");
                }
            }
        }, false);
    }

    /**
     * Date queries fail at once on tables that have not enabled them. A table enables them by
     * overriding this with a method that returns normally; it then needs the column that
     * getDateFieldName() names.
     */
    protected void ensureDateBasedSupport() {
        throw new RuntimeException("date-based support hasn't been explicitly enabled");
    }

    /**
     * The column the date queries group the rows by.
     */
    protected String getDateFieldName() {
        return "date";
    }

    @Override
    public synchronized List<String> getUnsynchedDatesSince(final Instant earliestInstant) {
        ensureDateBasedSupport();
        return dbRetryUtil.retry(new DbRetryUtil.Callable<List<String>>() {
            @Override
            public List<String> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c = db.query(true, getTableName(), new String[] {"DATE(" + getDateFieldName() + ") AS start_date"},
                            "synced=0 AND " + getDateFieldName() + " > ?",
                            new String[] {SqlUtils.toSqlDateString(earliestInstant.toDate())},
                            null, null, null, null);
                    List<String> dates = new ArrayList<String>();
                    while (c.moveToNext()) {
                        dates.add(c.getString(0));
                    }
                    return dates;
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
    public synchronized List<SyncableRow> getUnsyncedRowsForDate(final String date, final int limit,
                                                                final boolean orderById) {
        ensureDateBasedSupport();
        return dbRetryUtil.retry(new DbRetryUtil.Callable<List<SyncableRow>>() {
            @Override
            public List<SyncableRow> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c = db.query(getTableName(), null, "synced=0 AND DATE(" + getDateFieldName() + ")=?", new String[] {date},
                            null, null, orderById ? "id" : null, String.valueOf(limit));
                    List<SyncableRow> rows = new ArrayList<SyncableRow>();
                    while (c.moveToNext()) {
                        rows.add(cursorToRow(c));
                    }
                    return rows;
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
     * Upsert keyed by the selection: updates the single matching row, or inserts when none match.
     * More than one match throws RowNotUniqueException.
     */
    protected synchronized void addOrUpdateRow(final String selection, final String[] selectionArgs,
                                               final ContentValues values) {
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                Cursor c = null;
                try {
                    c = db.query(getTableName(), new String[] {"id"}, selection, selectionArgs,
                            null, null, null);
                    if (c.getCount() > 1) {
                        throw new RowNotUniqueException();
                    }
                    if (c.moveToFirst()) {
                        db.update(getTableName(), values, "id = ?", new String[] {Long.toString(c.getLong(0))});
                    } else {
                        db.insertOrThrow(getTableName(), null, values);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    db.close();
                }
            }
        });
    }

    protected boolean hasField(String name) {
        for (String[] fieldDefinition : getTableFields()) {
            if (fieldDefinition[0].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The field is checked against getTableFields before any SQL is built, because its name is
     * put into the WHERE clause.
     */
    protected synchronized void deleteRowsOlderThan(final Date cutoffDate, final String dateFieldName) {
        Logger.ifmt("Deleting rows with '%s' < %s", dateFieldName, cutoffDate);
        if (!hasField(dateFieldName)) {
            throw new RuntimeException(String.format("couldn't find field '%s'", dateFieldName));
        }
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.delete(getTableName(), dateFieldName + " < ?",
                            new String[] {SqlUtils.toSqlDateString(cutoffDate)});
                } finally {
                    db.close();
                }
            }
        });
    }
}
