/*
 * Stores rows in one SQLite table whose name and columns come from subclasses, and tracks sync
 * state in a synced column keyed by an id column. Subclasses write through addOrUpdateRow and turn
 * cursors into rows through cursorToRow. A sync consumer reads unsynced rows, marks them synced by
 * id, then removes synced rows. Every database operation runs inside the shared DbRetryUtil retry
 * loop, opens its own database handle and closes it in a finally block. The three sync methods and
 * addOrUpdateRow are synchronized on the instance, so these operations on one table do not
 * interleave.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTableInterface;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;
import com.meltelio.android.onavoid.utils.DbRetryUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SyncableTable extends SQLiteOpenHelper implements SyncableTableInterface {

    /**
     * Kept to fetch the shared DbRetryUtil, which needs a context on its first creation.
     */
    protected final Context context;

    /**
     * Thrown by addOrUpdateRow when its selection matches more than one row; it is not an
     * SQLiteException, so the retry loop passes it straight out instead of retrying.
     */
    public static class RowNotUniqueException extends IllegalArgumentException {}

    public SyncableTable(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i("Creating table '" + getTableName() + "'");
        // The column list comes from getTableFields, so it must include the id and synced columns
        // that the sync methods query and update.
        db.execSQL(SqlUtils.buildCreateTableStatement(getTableName(), getTableFields()));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; the existing table and its rows are left as they are.
        Logger.dfmt("Upgrading table '%s' from version %s to version %s", getTableName(), oldVersion, newVersion);
    }

    @Override
    public synchronized List<SyncableRow> getUnsyncedRows() {
        return DbRetryUtil.getInstance(context).retry(new DbRetryUtil.Callable<List<SyncableRow>>() {
            @Override
            public List<SyncableRow> call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    // Created inside call so that a retried attempt starts from an empty list
                    // rather than keeping rows read by a failed one.
                    List<SyncableRow> rows = new ArrayList<SyncableRow>();
                    db = getReadableDatabase();
                    c = db.query(getTableName(), null, "synced=0",
                            null, null, null, null);
                    c.moveToFirst();
                    // The count check makes an empty result return an empty list without reading
                    // any row from the cursor.
                    while (c.getCount() > 0 && !c.isAfterLast()) {
                        rows.add(cursorToRow(c));
                        c.moveToNext();
                    }
                    return rows;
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

    @Override
    public abstract SyncableRow cursorToRow(Cursor c);

    public abstract String getTableName();

    public abstract String[][] getTableFields();

    @Override
    public synchronized void markRowsSynced(final List<SyncableRow> rowsToMark) {
        DbRetryUtil.getInstance(context).retry(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("synced", 1);
                // Ids are placed in an IN list, e.g. rows with ids 3, 7 and 9 give "id in
                // (3,7,9)"; an empty list gives "id in ()".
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
     * Every id but the last gets a trailing comma and the last is appended bare, so the result has
     * no trailing comma; an empty list yields an empty string.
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
        DbRetryUtil.getInstance(context).retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // Deletes all rows whose synced flag is 1.
                    int removed = db.delete(getTableName(), "synced=1", null);
                    Logger.i("Removed " + removed + " synced rows...");
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Looks up the id of the row matching selection, updates that row with values if one is found
     * and inserts values as a new row otherwise. The lookup and the write share one database
     * handle.
     */
    protected synchronized void addOrUpdateRow(final String selection,
                                               final String[] selectionArgs,
                                               final ContentValues values) {
        DbRetryUtil.getInstance(context).retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                Cursor c = null;
                try {
                    c = db.query(getTableName(), new String[]{"id"},
                            selection,
                            selectionArgs, null, null, null);
                    // Checked before moveToFirst so that, with duplicates, no row is updated at
                    // all.
                    if (c.getCount() > 1) {
                        throw new SyncableTable.RowNotUniqueException();
                    }

                    if (c.moveToFirst()) {
                        long id = c.getLong(0);
                        db.update(getTableName(), values, "id = ?", new String[]{Long.toString(id)});
                    } else {
                        // insertOrThrow raises an exception on failure instead of returning -1.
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

    /**
     * Compares name, ignoring case, against the first entry of each field definition, so that
     * entry must be the column name.
     */
    protected boolean hasField(String name) {
        boolean found = false;
        for (String[] fieldDefinition : getTableFields()) {
            if (fieldDefinition[0].equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * dateFieldName is concatenated into the SQL, so it is first checked against getTableFields
     * and an unknown name throws before any database work.
     */
    protected void deleteRowsOlderThan(final Date cutoffDate, final String dateFieldName) {
        Logger.ifmt("Deleting rows with '%s' < %s", dateFieldName, cutoffDate);
        if (!hasField(dateFieldName)) {
            throw new RuntimeException(String.format("couldn't find field '%s'", dateFieldName));
        }

        DbRetryUtil.getInstance(context).retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    // The cutoff is bound as an argument in the form produced by
                    // SqlUtils.javaDateToSqlDate, and the column is compared against that value.
                    db.delete(getTableName(),
                            dateFieldName + " < ?",
                            new String[]{
                                    SqlUtils.javaDateToSqlDate(cutoffDate)});
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        });
    }
}
