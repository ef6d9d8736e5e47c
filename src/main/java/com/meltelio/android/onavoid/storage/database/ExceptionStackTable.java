/*
 * Records exception stack traces as one row per frame in the exception_stacks table, each tagged
 * with the exception's time in milliseconds and the frame's depth. Rows start unsynced, and
 * markRowsSynced follows the base class marking with removeSyncedRows.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.storage.ExceptionStackRow;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.ExceptionStackTableInterface;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;

import java.util.Date;
import java.util.List;

public class ExceptionStackTable extends SyncableTableInItsOwnDatabase implements ExceptionStackTableInterface {

  private static final Object instanceLock = new Object();
  private static volatile ExceptionStackTable instance = null;
  private static final String[][] TABLE_FIELDS = {
          {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
          {"synced", "INTEGER"},
          {"time", "INTEGER"},
          {"depth", "INTEGER"},
          {"class_name", "TEXT"},
          {"method_name", "TEXT"},
          {"file_name", "TEXT"},
          {"line", "INTEGER"},
  };

  public static ExceptionStackTable getInstance(Context context) {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new ExceptionStackTable(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public ExceptionStackTable(Context context) {
    super(context, DbRetryUtil.getInstance(), "exception_stacks", 33);
  }

  @Override
  public void addExceptionEntries(Date time, Exception exception) {
    StackTraceElement[] elements = exception.getStackTrace();
    for (int depth = 0; depth < elements.length; ++depth) {
      addStackTraceElementEntry(time.getTime(), depth, elements[depth]);
    }
  }

  /**
   * getFileName can be null and getLineNumber negative when that information is unavailable, so
   * these columns may hold such values.
   */
  private synchronized void addStackTraceElementEntry(long time, int depth, StackTraceElement element) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("synced", 0);
    contentValues.put("time", time);
    contentValues.put("depth", depth);
    contentValues.put("class_name", element.getClassName());
    contentValues.put("method_name", element.getMethodName());
    contentValues.put("file_name", element.getFileName());
    contentValues.put("line", element.getLineNumber());

    dbRetryUtil.retry(new Runnable() {
      @Override
      public void run() {
        SQLiteDatabase db = getWritableDatabase();
        try {
          db.insertOrThrow("exception_stacks", null, contentValues);
        } finally {
          db.close();
        }
      }
    });
  }

  @Override
  public void markRowsSynced(List<SyncableRow> rows) {
    super.markRowsSynced(rows);
    removeSyncedRows();
  }

  @Override
  public String getTableName() {
    return "exception_stacks";
  }

  @Override
  public String[][] getTableFields() {
    return TABLE_FIELDS;
  }

  @Override
  public SyncableRow cursorToRow(Cursor cursor) {
    return new ExceptionStackRow(cursor);
  }
}
