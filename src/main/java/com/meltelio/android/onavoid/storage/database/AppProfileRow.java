package com.meltelio.android.onavoid.storage.database;

import android.database.Cursor;

import com.meltelio.android.common.storage.SyncableRow;

/**
 * The local part of an app_profiles row (id, synced and the package as installed here), uploaded
 * as CSV; the community columns come from the server and the icon stays on the device.
 */
public class AppProfileRow extends SyncableRow {
    public final String packageName;
    public final String packagePath;
    public final String version;
    public final long installTime;
    public final String friendlyName;

    /**
     * The cursor must select these five columns plus what SyncableRow reads, or
     * getColumnIndexOrThrow throws. Other app_profiles columns are ignored.
     */
    public AppProfileRow(Cursor c) {
        super(c);
        packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
        packagePath = c.getString(c.getColumnIndexOrThrow("package_path"));
        version = c.getString(c.getColumnIndexOrThrow("version"));
        installTime = c.getLong(c.getColumnIndexOrThrow("install_time"));
        friendlyName = c.getString(c.getColumnIndexOrThrow("friendly_name"));
    }

    @Override
    public String[] getCsvFieldsForMarauder() {
        return new String[] {Integer.toString(id), Integer.toString(synced), packageName, packagePath, version,
                Long.toString(installTime), friendlyName};
    }
}
