/*
 * Stores one row per logged exception in the exceptions table: its time in milliseconds, its
 * toString text, and its message with an optional suffix. Rows start unsynced, and markRowsSynced
 * follows the base class marking with removeSyncedRows.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.storage.ExceptionRow;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.ExceptionTableInterface;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;

import java.util.Date;
import java.util.List;

public class ExceptionTable extends SyncableTableInItsOwnDatabase implements ExceptionTableInterface {
  private static final Object instanceLock = new Object();
  private static volatile ExceptionTable instance = null;
  private static final String[][] TABLE_FIELDS = {
          {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
          {"synced", "INTEGER"},
          {"time", "INTEGER"},
          {"name", "TEXT"},
          {"message", "TEXT"},
  };

  public static ExceptionTable getInstance(Context context) {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new ExceptionTable(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public ExceptionTable(Context context) {
    super(context, DbRetryUtil.getInstance(), "exceptions", 33);
  }

  @Override
  public void addExceptionEntry(Date time, Exception exception) {
    // The empty suffix makes the three-argument version store the message unchanged.
    this.addExceptionEntry(time, exception, "");
  }

  @Override
  public synchronized void addExceptionEntry(Date time, Exception e, String suffix) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("synced", 0);
    contentValues.put("time", time.getTime());
    // Throwable.toString gives the class name, plus ": " and the localized message when there is
    // one, so this column can repeat the message text.
    contentValues.put("name", e.toString());
    String message = e.getMessage();
    if (message == null) {
      message = "";
    }
    if (suffix.length() > 0) {
      message = String.format("%s (%s)", message, suffix);
    }
    contentValues.put("message", message);

    dbRetryUtil.retry(new Runnable() {
      @Override
      public void run() {
        SQLiteDatabase db = getWritableDatabase();
        try {
          db.insertOrThrow("exceptions", null, contentValues);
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
    return "exceptions";
  }

  @Override
  public String[][] getTableFields() {
    return TABLE_FIELDS;
  }

  @Override
  public SyncableRow cursorToRow(Cursor cursor) {
    return new ExceptionRow(cursor);
  }
}
