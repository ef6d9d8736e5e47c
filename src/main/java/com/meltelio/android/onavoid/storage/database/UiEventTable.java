/*
 * Logs UI interactions to the ui_events table: the event time as an SQL date string, the element
 * and event as enum ordinals, and any extra string arguments as a JSON array. Unlike the other
 * tables here, the insert does not go through the retry helper; an SQLiteException is logged and
 * dropped, so the caller does not see it. Rows start unsynced, and markRowsSynced follows the base
 * class marking with removeSyncedRows.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;
import com.meltelio.android.common.utils.SqlUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UiEventTable extends SyncableTableInItsOwnDatabase implements UiEventLogger.UiEventTracker {

  private static final Object instanceLock = new Object();
  private static volatile UiEventTable instance = null;
  private static final String[][] TABLE_FIELDS = {
          {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
          {"synced", "INTEGER"},
          {"event_time", "DATETIME"},
          {"ui_element", "INTEGER"},
          {"ui_event", "INTEGER"},
          {"args", "TEXT"},
  };

  public static UiEventTable getInstance(Context context) {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new UiEventTable(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public UiEventTable(Context context) {
    super(context, DbRetryUtil.getInstance(), "ui_events", 33);
  }

  @Override
  public synchronized void addUiTrackingEntry(
          Date time, UiEventLogger.UiElement element, UiEventLogger.UiEvent event, String... args) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("synced", 0);
    // The time is written with SqlUtils.toSqlDateString, and UiEventRow reads it back with
    // SqlUtils.sqlDataToJavaDate, so the two must stay in step.
    contentValues.put("event_time", SqlUtils.toSqlDateString(time));
    contentValues.put("ui_element", element.ordinal());
    contentValues.put("ui_event", event.ordinal());
    contentValues.put("args", serializeArgs(args));

    try {
      SQLiteDatabase db = getWritableDatabase();
      try {
        db.insertOrThrow("ui_events", null, contentValues);
      } finally {
        // The database is closed even when the insert throws; the outer catch then logs the error.
        db.close();
      }
    } catch (SQLiteException e) {  // database errors are only logged
      Logger.e(e);
    }
  }

  /**
   * Each argument goes in at its own index, so ("wifi", "on") becomes ["wifi","on"], and no
   * arguments give "[]". A put that throws is logged, and that argument is skipped.
   */
  private String serializeArgs(String[] args) {
    JSONArray jsonArray = new JSONArray();
    for (int i = 0; i < args.length; ++i) {
      try {
        jsonArray.put(i, args[i]);
      } catch (JSONException e) {
        Logger.w("Got " + e);
      }
    }
    return jsonArray.toString();
  }

  @Override
  public void markRowsSynced(List<SyncableRow> rows) {
    super.markRowsSynced(rows);
    removeSyncedRows();
  }

  @Override
  public String getTableName() {
    return "ui_events";
  }

  @Override
  public String[][] getTableFields() {
    return TABLE_FIELDS;
  }

  @Override
  public SyncableRow cursorToRow(Cursor cursor) {
    return new UiEventRow(cursor);
  }
}
