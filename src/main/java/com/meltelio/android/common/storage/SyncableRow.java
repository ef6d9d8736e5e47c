/*
 * Base for a database row that carries an integer id and a 0/1 synced flag, read from the first
 * two columns of a Cursor. Subclasses supply the row data and its upload forms: a legacy binary
 * stream, CSV field arrays, or a MarauderEvent. The defaults throw until a subclass overrides
 * them, and getFieldsForWebApi falls back to the Marauder CSV fields, ignoring both date
 * arguments.
 */
package com.meltelio.android.common.storage;

import android.database.Cursor;

import com.meltelio.marauder.MarauderEvent;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SyncableRow {
  public static final String ID = "id";
  public static final String SYNCED = "synced";

  public final int id;
  /** In SQLite, use 0 and 1 for false and true. */
  public final int synced;

  public SyncableRow(Cursor cursor) {
    // The id and synced columns are expected to come first.
    assert cursor.getColumnName(0).equals(ID);
    assert cursor.getColumnName(1).equals(SYNCED);
    id = cursor.getInt(cursor.getColumnIndexOrThrow(ID));
    synced = cursor.getInt(cursor.getColumnIndexOrThrow(SYNCED));
  }

  public enum SerializationType {
    CSV,
    LEGACY_BINARY
  };

  /**
   * Only the value 1 counts as synced; 0 or any other stored value reads as unsynced.
   */
  public boolean isSynced() {
    return synced == 1;
  }

  public void serialize(DataOutputStream out) throws IOException {
    throw new RuntimeException("Not implemented");
  }

  public SerializationType getSerializationType() {
    return SerializationType.LEGACY_BINARY;
  }

  public String[] getFieldsForWebApi(String currentDate, String today) {
    // Default behavior is to write marauder fields.
    return getCsvFieldsForMarauder();
  }

  public String[] getCsvFieldsForMarauder() {
    throw new RuntimeException("Not implemented");
  }

  public MarauderEvent getMarauderEvent() {
    throw new RuntimeException("not implemented");
  }
}
