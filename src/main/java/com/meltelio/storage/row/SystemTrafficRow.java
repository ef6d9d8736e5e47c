package com.meltelio.storage.row;

import android.database.Cursor;

import com.meltelio.android.common.storage.SyncableRow;

/**
 * A row of the total_traffic table, uploaded as CSV in column order.
 */
public class SystemTrafficRow extends SyncableRow {
    public final String startTime;
    public final String endTime;
    public final int dataPlanId;
    public final long rxBytesMobile;
    public final long txBytesMobile;
    public final long rxBytesWifi;
    public final long txBytesWifi;
    public final int manualEntry;

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the query
     * must select all of them.
     */
    public SystemTrafficRow(Cursor c) {
        super(c);
        startTime = c.getString(c.getColumnIndexOrThrow("start_time"));
        endTime = c.getString(c.getColumnIndexOrThrow("end_time"));
        dataPlanId = c.getInt(c.getColumnIndexOrThrow("data_plan_id"));
        rxBytesMobile = c.getLong(c.getColumnIndexOrThrow("rx_bytes_mobile"));
        txBytesMobile = c.getLong(c.getColumnIndexOrThrow("tx_bytes_mobile"));
        rxBytesWifi = c.getLong(c.getColumnIndexOrThrow("rx_bytes_wifi"));
        txBytesWifi = c.getLong(c.getColumnIndexOrThrow("tx_bytes_wifi"));
        manualEntry = c.getInt(c.getColumnIndexOrThrow("manual_entry"));
    }

    @Override
    public String[] getCsvFieldsForMarauder() {
        // The position of each field is its column in the upload. Unlike the app rows, there is no
        // app name and no foreground or background split.
        return new String[] {Integer.toString(id), Integer.toString(synced), startTime, endTime,
                Integer.toString(dataPlanId),
                Long.toString(rxBytesMobile), Long.toString(txBytesMobile),
                Long.toString(rxBytesWifi), Long.toString(txBytesWifi), Integer.toString(manualEntry)};
    }
}
