/*
 * Reads one ui_events row from a cursor and writes it to a binary stream for syncing: event time
 * in whole seconds, element ordinal, event ordinal, then the argument JSON after its length.
 */
package com.meltelio.android.onavoid.storage.database;

import android.database.Cursor;

import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.utils.SqlUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class UiEventRow extends SyncableRow {
  private Date eventTime;
  private UiEventLogger.UiElement element;
  private UiEventLogger.UiEvent event;
  private String jsonArgs;

  public UiEventRow(Cursor cursor) {
    super(cursor);
    eventTime = SqlUtils.sqlDataToJavaDate(
            cursor.getString(cursor.getColumnIndexOrThrow("event_time")));
    // Stored integers are enum ordinals, so they decode correctly only while the enum order
    // matches the order at write time; a value past the end throws ArrayIndexOutOfBoundsException.
    element = UiEventLogger.UiElement.values()[cursor.getInt(cursor.getColumnIndexOrThrow("ui_element"))];
    event = UiEventLogger.UiEvent.values()[cursor.getInt(cursor.getColumnIndexOrThrow("ui_event"))];
    jsonArgs = cursor.getString(cursor.getColumnIndexOrThrow("args"));
  }

  @Override
  public void serialize(DataOutputStream outputStream) throws IOException {
    // Milliseconds are divided by 1000 and cast to int, so 12,345 ms is written as 12.
    outputStream.writeInt((int) (eventTime.getTime() / 1000));
    outputStream.writeInt(element.ordinal());
    outputStream.writeInt(event.ordinal());
    // writeBytes writes one byte per char, so the char count written first equals the number of
    // bytes that follow.
    outputStream.writeInt(jsonArgs.length());
    outputStream.writeBytes(jsonArgs);
  }
}
