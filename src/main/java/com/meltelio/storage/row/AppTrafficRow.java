package com.meltelio.storage.row;

import android.database.Cursor;

import com.meltelio.android.common.storage.SyncableRow;

/**
 * A row of the app_traffic table, uploaded as CSV in column order.
 */
public class AppTrafficRow extends SyncableRow {
    /**
     * The times are kept as the stored strings and copied into the CSV unchanged.
     */
    public final String startTime;
    public final String endTime;
    public final int dataPlanId;
    public final String appName;
    /**
     * The byte counts are split two ways: mobile against wifi, and foreground against background.
     * Each split covers the same traffic.
     */
    public final long rxBytesMobile;
    public final long txBytesMobile;
    public final long rxBytesWifi;
    public final long txBytesWifi;
    public final long rxBytesForeground;
    public final long txBytesForeground;
    public final long rxBytesBackground;
    public final long txBytesBackground;
    public final int manualEntry;
    public final int version;

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The query
     * must select every column read here.
     */
    public AppTrafficRow(Cursor c) {
        super(c);
        startTime = c.getString(c.getColumnIndexOrThrow("start_time"));
        endTime = c.getString(c.getColumnIndexOrThrow("end_time"));
        dataPlanId = c.getInt(c.getColumnIndexOrThrow("data_plan_id"));
        appName = c.getString(c.getColumnIndexOrThrow("app_name"));
        rxBytesMobile = c.getLong(c.getColumnIndexOrThrow("rx_bytes_mobile"));
        txBytesMobile = c.getLong(c.getColumnIndexOrThrow("tx_bytes_mobile"));
        rxBytesWifi = c.getLong(c.getColumnIndexOrThrow("rx_bytes_wifi"));
        txBytesWifi = c.getLong(c.getColumnIndexOrThrow("tx_bytes_wifi"));
        rxBytesForeground = c.getLong(c.getColumnIndexOrThrow("rx_bytes_foreground"));
        txBytesForeground = c.getLong(c.getColumnIndexOrThrow("tx_bytes_foreground"));
        rxBytesBackground = c.getLong(c.getColumnIndexOrThrow("rx_bytes_background"));
        txBytesBackground = c.getLong(c.getColumnIndexOrThrow("tx_bytes_background"));
        manualEntry = c.getInt(c.getColumnIndexOrThrow("manual_entry"));
        version = c.getInt(c.getColumnIndexOrThrow("version"));
    }

    @Override
    public String[] getCsvFieldsForMarauder() {
        // The position of each field is its column in the upload. A new column must be added here
        // at the same place, or later fields shift.
        return new String[] {Integer.toString(id), Integer.toString(synced), startTime, endTime,
                Integer.toString(dataPlanId), appName,
                Long.toString(rxBytesMobile), Long.toString(txBytesMobile),
                Long.toString(rxBytesWifi), Long.toString(txBytesWifi),
                Long.toString(rxBytesForeground), Long.toString(txBytesForeground),
                Long.toString(rxBytesBackground), Long.toString(txBytesBackground),
                Integer.toString(manualEntry), Integer.toString(version)};
    }
}
