package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.util.List;

/**
 * The older table API: all unsynced rows at once, then marked synced and removed.
 */
public interface SyncableTableInterface {
  public String getTableName();

  public SyncableRow cursorToRow(Cursor cursor);

  /**
   * Sync order: getUnsyncedRows, send, markRowsSynced with those rows, then removeSyncedRows.
   */
  public List<SyncableRow> getUnsyncedRows();

  public void markRowsSynced(List<SyncableRow> rows);

  public void removeSyncedRows();
}
