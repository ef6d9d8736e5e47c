/*
 * Reads a syncable table's unsynced rows inside dbRetryUtil.retry, ordered by id and optionally
 * limited. The caller passes the table, which supplies its name and turns each cursor position
 * into a SyncableRow. The caller also passes a DbProvider, which hands out the database and gets
 * it back after the query; the helper closes the cursor itself.
 */
package com.meltelio.android.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTable;
import com.meltelio.android.common.utils.DbRetryUtil;

import java.util.List;

import javax.inject.Inject;

public class SyncableTableHelper {

    private final DbRetryUtil dbRetryUtil;

    @Inject
    public SyncableTableHelper(DbRetryUtil dbRetryUtil) {
        this.dbRetryUtil = dbRetryUtil;
    }

    /**
     * Default implementation of getOrderedUnsyncedRows.
     * Returns the unsynced rows ordered by id, optionally limited.
     */
    public List<SyncableRow> getOrderedUnsyncedRows(
            final SyncableTable table, final Optional<Integer> limit,
            final DbProvider dbProvider) {
        // The shared retry helper is told which table it works on before the retry starts.
        dbRetryUtil.tableName = table.getTableName();
        return dbRetryUtil.retry(new DbRetryUtil.Callable<List<SyncableRow>>() {
            @Override
            public List<SyncableRow> call() {
                SQLiteDatabase db = null;
                Cursor c = null;
                // Stays null unless a limit is given, and a null limit string makes query add no
                // LIMIT clause.
                String limitString = null;

                try {
                    List<SyncableRow> rows = Lists.newArrayList();
                    if (limit.isPresent()) {
                        limitString = Integer.toString(limit.get());
                    }
                    db = dbProvider.get();
                    // Selection and ordering come from SyncableTable's constants, so every caller
                    // gets the same unsynced rows in id order.
                    c = db.query(table.getTableName(), null, SyncableTable.UNSYNCED_ROWS_SELECTION, null, null, null, SyncableTable.ORDER_BY_ID, limitString);
                    while (c.moveToNext()) {
                        rows.add(table.cursorToRow(c));
                    }
                    return rows;
                } finally {
                    // The cursor is closed first and then the database is handed back. Both run
                    // even if query or cursorToRow throws, and only for what was actually
                    // obtained.
                    if (c != null)  c.close();
                    if (db != null)  dbProvider.cleanup(db);
                }
            }
        });
    }

    /**
     * Lets each caller decide where the database comes from and what to do with it after use.
     * cleanup is called only when get returned a non-null database.
     */
    public interface DbProvider {

        public SQLiteDatabase get();
        public void cleanup(SQLiteDatabase db);

    }

}
