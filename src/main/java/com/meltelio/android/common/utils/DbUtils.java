package com.meltelio.android.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
  /**
   * Only column metadata is read, so an empty table still reports its fields.
   */
  public static boolean fieldExists(SQLiteDatabase db, String tableName, String fieldName) {
    Cursor c = db.rawQuery(String.format("SELECT * FROM %s LIMIT 1", tableName), null);
    try {
      int i = c.getColumnIndex(fieldName);
      return (i >= 0);
    } finally {
      c.close();
    }
  }

  /**
   * Inserts all the rows in one transaction, so a retry after a failure does not insert the rows
   * that went in before it twice.
   */
  public static void addManyEntries(final SQLiteDatabase db, final Iterable<ContentValues> entries,
                                    DbRetryUtil dbRetryUtil, final String tableName) {
    dbRetryUtil.retry(new Runnable() {
      @Override
      public void run() {
        db.beginTransaction();
        try {
          for (ContentValues entry : entries) {
            db.insertOrThrow(tableName, null, entry);
          }
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
    });
  }
}
