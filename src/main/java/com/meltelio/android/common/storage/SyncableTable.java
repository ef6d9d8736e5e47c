package com.meltelio.android.common.storage;

import android.database.Cursor;

import java.io.IOException;
import java.util.List;

import org.joda.time.Instant;

/**
 * Table whose rows carry id and synced columns. UNSYNCED_ROWS_SELECTION matches rows with synced
 * 0, and ORDER_BY_ID orders them by id.
 */
public interface SyncableTable {
  public static final String ORDER_BY_ID = "id";
  public static final String UNSYNCED_ROWS_SELECTION = "synced=0";

  public String getTableName();

  public SyncableRow cursorToRow(Cursor cursor);

  @Deprecated
  public List<SyncableRow> getAllUnsynchedRows();

  public List<SyncableRow> getOrderedRowsWithLimit(int limit);

  public void markRowsSynced(List<SyncableRow> rows);
  public void removeSyncedRows();

  public byte[] serializeToWebApiCsv(List<SyncableRow> rows, String uid, String date) throws IOException;
  public byte[] serializeToMarauderCsv(List<SyncableRow> rows) throws IOException;

  public List<SyncableRow> getUnsyncedRowsForDate(String currentDate, int limit, boolean inclusiveOfToday);

  /**
   * Returns the dates on which there are unsynched rows.
   */
  public List<String> getUnsynchedDatesSince(Instant today);

  /**
   * Whether uploads of this table carry the device's time zone offset (tables that store local
   * times).
   */
  public boolean isTimezoneSyncRequired();

}
