/*
 * Contract for a syncable table of exception stack entries; addExceptionEntries records one
 * exception's entries under a date.
 */
package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.util.Date;
import java.util.List;

public interface ExceptionStackTableInterface {
    SyncableRow cursorToRow(Cursor cursor);

    String[][] getTableFields();

    String getTableName();

    void markRowsSynced(List<SyncableRow> list);

    void addExceptionEntries(Date date, Exception exception);
}
