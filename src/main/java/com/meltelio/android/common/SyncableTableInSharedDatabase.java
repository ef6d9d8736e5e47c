/*
 * Adds sync bookkeeping to a DatabaseTable whose rows carry an integer id, a synced flag and, in
 * date-based subclasses, a date column. Unsynced rows are read in id order through
 * SyncableTableHelper, marked with synced=1 by id, and deleted once flagged. Rows can also be
 * turned into CSV bytes in two formats. Every database access runs inside dbRetryUtil.retry
 * against the open helper's writable database, and the date queries work only in subclasses that
 * override ensureDateBasedSupport to return normally.
 */
package com.meltelio.android.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Optional;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTable;
import com.meltelio.android.common.utils.CsvUtils;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

/**
 * Subclasses supply the table name, the fields and cursorToRow. cursorToRow must map one cursor
 * position to one SyncableRow, since both the id-ordered and the date queries build their results
 * with it.
 */
public abstract class SyncableTableInSharedDatabase extends DatabaseTable
        implements SyncableTable {

    public static class RowNotUniqueException extends IllegalArgumentException {
    }

    private final DbRetryUtil dbRetryUtil;

    public SyncableTableInSharedDatabase(Context context, SQLiteOpenHelper sqliteOpenHelper) {
        super(context, sqliteOpenHelper);
        this.dbRetryUtil = DbRetryUtil.getInstance();
        // getTableName runs while the superclass constructor is still executing, so a subclass's
        // getTableName must not rely on its own fields, which are not yet assigned here.
        dbRetryUtil.tableName = getTableName();
    }

    @Override
    public abstract SyncableRow cursorToRow(Cursor cursor);

    @Override
    public List<SyncableRow> getOrderedRowsWithLimit(int limit) {
        // Example: a limit of 100 becomes Optional.of(100), which the helper turns into the LIMIT
        // string "100".
        return getOrderedUnsyncedRows(Optional.of(limit));
    }

    @Override
    public synchronized List<SyncableRow> getAllUnsynchedRows() {
        // An absent limit leaves the LIMIT argument null, so every unsynced row is returned.
        return getOrderedUnsyncedRows(Optional.<Integer>absent());
    }

    /**
     * Default implementation of getOrderedUnsyncedRows.
     * Returns the unsynced rows ordered by id, optionally limited.
     */
    private List<SyncableRow> getOrderedUnsyncedRows(Optional<Integer> limit) {
        // Each call builds a new helper that shares this table's dbRetryUtil, and the provider
        // hands it the writable database from the open helper.
        return new SyncableTableHelper(dbRetryUtil).getOrderedUnsyncedRows(this, limit,
                new SyncableTableHelper.DbProvider() {
                    @Override
                    public SQLiteDatabase get() {
                        return getDatabase();
                    }

                    // Left empty, so the database stays open after the query while the helper
                    // still closes its cursor.
                    @Override
                    public void cleanup(SQLiteDatabase db) {
                    }
                });
    }

    @Override
    public synchronized void markRowsSynced(final List<SyncableRow> rowsToMark) {
        Logger.dfmt("Got %d rows to mark", rowsToMark.size());
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Flags every listed row by id in one UPDATE. numMarked counts the rows actually
                // changed, which is fewer than the list when some ids no longer exist.
                values.put("synced", 1);

                String ids = "id in (" + getIdsString(rowsToMark) + ")";

                Logger.dfmt("selection=%s", ids);
                int numMarked = getDatabase().update(getTableName(), values, ids, null);
                Logger.i("Marked " + numMarked + " rows as synced...");
            }
        });
    }

    /**
     * Joins the rows' ids with commas and no spaces, so ids 3, 5 and 9 give "3,5,9", and an empty
     * list gives an empty string.
     */
    protected String getIdsString(List<SyncableRow> rows) {
        String ids = "";
        if (rows.size() == 0) {
            return ids;
        }
        // Every id but the last is followed by a comma, and the last one is appended after the
        // loop so no trailing comma is left.
        for (int i = 0; i < rows.size() - 1; i++) {
            ids += rows.get(i).id + ",";
        }
        ids += rows.get(rows.size() - 1).id;
        return ids;
    }

    @Override
    public synchronized void removeSyncedRows() {
        // Deletes only rows already flagged by markRowsSynced and keeps every unsynced row.
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getDatabase();
                int deleted =
                        db.delete(getTableName(), "synced=1", null);
                Logger.i("Removed " + deleted + " synced rows...");
            }
        });
    }

    @Override
    public byte[] serializeToWebApiCsv(List<SyncableRow> dateRows, final String publicID,
                                       final String date) throws IOException {
        // Each row is written with the given publicID and date, and the trailing true is passed on
        // to CsvUtils, where the Marauder format passes false.
        return CsvUtils.serializeRowsToCsv(dateRows,
                new CsvUtils.CsvRowSerializer<SyncableRow>() {
                    @Override
                    public void writeInto(SyncableRow row, CSVWriter csvWriter) {
                        // A row that throws is logged and left out, so the CSV can have fewer
                        // lines than dateRows has entries instead of failing the whole batch.
                        try {
                            csvWriter.writeNext(row.getFieldsForWebApi(publicID, date));
                        } catch (Exception e) {
                            Logger.e(e, "Error handling row, skipping it..");
                        }
                    }
                }, true);
    }

    @Override
    public byte[] serializeToMarauderCsv(List<SyncableRow> dateRows)
            throws IOException {
        return CsvUtils.serializeRowsToCsv(dateRows,
                new CsvUtils.CsvRowSerializer<SyncableRow>() {
                    @Override
                    public void writeInto(SyncableRow row, CSVWriter csvWriter) {
                        try {
                            // Uses the same skip-on-error rule as the web API format, but its
                            // fields come from getCsvFieldsForMarauder with no publicID or date.
                            csvWriter.writeNext(row.getCsvFieldsForMarauder());
                        } catch (Exception e) {
                            Logger.e(e, "Error handling row, skipping it..");
                        }
                    }
                }, false);
    }

    /**
     * Returns false by default, and subclasses may override it to return true.
     */
    public boolean isTimezoneSyncRequired() {
        return false;
    }

    /**
     * Throws every time, so getUnsynchedDatesSince and getUnsyncedRowsForDate fail before touching
     * the database unless a subclass overrides this to return normally.
     */
    protected void ensureDateBasedSupport() {
        throw new RuntimeException("date-based support hasn't been explicitly enabled");
    }

    @Override
    public synchronized List<String> getUnsynchedDatesSince(
            final Instant earliestInstant) {
        // Checked outside the retry, so a table without date support fails at once rather than
        // inside dbRetryUtil.
        ensureDateBasedSupport();
        return dbRetryUtil.retry(new DbRetryUtil.Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> ret;
                Cursor c = null;

                try {
                    // DISTINCT over DATE(date) collapses rows from the same day, so two unsynced
                    // rows at different times of one day yield a single string. Only rows strictly
                    // later than earliestInstant count, and orderBy is null, so the dates come
                    // back in no set order.
                    c = getDatabase().query(
                            /* distinct = */ true, /* table = */ getTableName(),
                            /* columns = */ new String[]{"DATE(date) AS start_date"},
                            /* selection = */ "synced=0 AND date > ?",
                            /* selectionArgs = */ new String[]{SqlUtils.toSqlDateString(earliestInstant.toDate())},
                            /* groupBy = */ null, /* having = */ null, /* orderBy = */ null,
                            /* limit = */ null);
                    // The alias start_date is looked up by name, and this throws if that column is
                    // missing from the result.
                    int colIdx = c.getColumnIndexOrThrow("start_date");
                    ret = new ArrayList<String>();
                    while (c.moveToNext()) {
                        ret.add(c.getString(colIdx));
                    }
                    Logger.ifmt("There are %d unsynced dates.", ret.size());
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return ret;
            }
        });
    }

    @Override
    public synchronized List<SyncableRow> getUnsyncedRowsForDate(
            final String date, final int limit, final boolean orderById) {
        ensureDateBasedSupport();
        Logger.d("Called for date: " + date);
        return dbRetryUtil.retry(new DbRetryUtil.Callable<List<SyncableRow>>() {
            @Override
            public List<SyncableRow> call() {
                List<SyncableRow> ret;
                Cursor c = null;

                try {
                    // Matches unsynced rows whose DATE(date) equals the given string exactly, so
                    // date must be in the form DATE() yields, such as the values from
                    // getUnsynchedDatesSince.
                    c = getDatabase().query(
                            /* table = */ getTableName(),
                            /* columns = */ null,
                            /* selection = */ "synced=0 AND DATE(date)=?",
                            /* selectionArgs = */ new String[]{String.valueOf(date)},
                            /* groupBy = */ null, /* having = */ null, orderById ? "id" : null,
                            /* limit = */ String.valueOf(limit));
                    // Rows are ordered by id only when orderById is true. limit is always sent, so
                    // at most limit rows come back.
                    ret = new ArrayList<SyncableRow>();
                    while (c.moveToNext()) {
                        ret.add(cursorToRow(c));
                    }
                    Logger.ifmt("There are %d unsynced rows at %s.", ret.size(), date);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return ret;
            }
        });
    }
}
