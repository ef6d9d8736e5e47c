package com.meltelio.android.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
  /**
   * Only column metadata is read, so an empty table still reports its fields.
   */
  public static boolean fieldExists(SQLiteDatabase db, String tableName, String fieldName) {
    Cursor c = db.rawQuery(String.format("SELECT * FROM %s LIMIT 1", tableName), null);
    int i = c.getColumnIndex(fieldName);
    return (i >= 0);
  }
}
