/*
 * Contract for a syncable table of exception records, with an addExceptionEntry overload that also
 * takes a string; rows are read back with cursorToRow.
 */
package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.util.Date;
import java.util.List;

public interface ExceptionTableInterface {
    SyncableRow cursorToRow(Cursor cursor);

    String[][] getTableFields();

    String getTableName();

    void markRowsSynced(List<SyncableRow> list);

    void addExceptionEntry(Date date, Exception exception);

    void addExceptionEntry(Date date, Exception exception, String str);
}
