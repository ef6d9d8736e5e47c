/*
 * Turns mobile data off and on by rewriting the apn column of the current entry in the telephony
 * carriers content provider. Each public method first checks the SDK level. It then reads the
 * current APN name through getActiveInternetApn and decides by whether the name contains the
 * marker. Block and unblock write the new name through setActiveInternetApn, which finds rows by
 * the old name. The only state kept is the Context used to reach the content resolver.
 */
package com.meltelio.android.onavoid.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;

/**
 * Blocks data by prefixing the active APN name with "MeltelioBlocked>" and unblocks by removing it.
 * An APN carrying the marker is treated as blocked.
 */
public class MobileDataBlockerImpl implements MobileDataBlocker {

    /**
     * Both the lookup query and the rename update run against this one table of carrier APN
     * entries.
     */
    private static final Uri CARRIER_CONTENT_PROVIDER_URI =
            Uri.parse("content://telephony/carriers");

    private final Context context;

    public MobileDataBlockerImpl(Context context) {
        this.context = context;
    }

    public static boolean isMobileDataBlockingSupported() {
        // APN editing is only attempted on versions before ICS.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public boolean isMobileDataBlocked() {
        // On unsupported versions this reports "not blocked", the same answer as for an unmarked
        // APN.
        if (!isMobileDataBlockingSupported()) {
            return false;
        }
        String apn = getActiveInternetApn();
        Logger.i("apn=" + apn);
        if (apn == null) {
            Logger.w("No active APN found.");
            return false;
        }
        // Uses contains rather than startsWith, so the marker anywhere in the name counts as
        // blocked.
        return apn.contains("MeltelioBlocked>");
    }

    @Override
    public boolean blockMobileData() {
        if (!isMobileDataBlockingSupported()) {
            return false;
        }
        try {
            String apn = getActiveInternetApn();
            Logger.i("apn=" + apn);
            if (apn == null) {
                Logger.w("No active APN found.");
                return false;
            }
            // Returning early keeps repeated calls from stacking the marker, so a second call does
            // not produce "MeltelioBlocked>MeltelioBlocked>internet".
            if (apn.contains("MeltelioBlocked>")) {
                Logger.w("APN is already blocked!");
                return true;
            }
            // For example, "internet" becomes "MeltelioBlocked>internet".
            String blockedApn = "MeltelioBlocked>" + apn;
            Logger.i("blockedApn=" + blockedApn);
            return setActiveInternetApn(apn, blockedApn);
        } catch (Exception e) {
            ExceptionLogger.logException(e, "Exception while attempting to block mobile data!");
        }
        return false;
    }

    @Override
    public boolean unblockMobileData() {
        if (!isMobileDataBlockingSupported()) {
            return false;
        }
        String apn = getActiveInternetApn();
        Logger.i("apn=" + apn);
        if (apn == null) {
            Logger.w("No active APN found.");
            return false;
        }
        // Unblocking an APN that carries no marker counts as success and writes nothing.
        if (!apn.contains("MeltelioBlocked>")) {
            Logger.w("APN is already unblocked!");
            return true;
        }
        // Drops the marker's length from the front, so "MeltelioBlocked>internet" becomes "internet".
        String unblockedApn = apn.substring("MeltelioBlocked>".length());
        Logger.i("unblockedApn=" + unblockedApn);
        return setActiveInternetApn(apn, unblockedApn);
    }

    /**
     * First looks for the current row whose type includes "default". If there is none, it falls
     * back to any current row, but only when exactly one exists; zero rows, several rows or a null
     * cursor give null. Each cursor is closed on every path.
     */
    private String getActiveInternetApn() {
        Cursor cursor = context.getContentResolver().query(CARRIER_CONTENT_PROVIDER_URI,
                new String[]{"apn"}, "current=1 and type like '%default%'", null, null);
        String apn = null;
        if (cursor != null && cursor.moveToFirst()) {
            apn = cursor.getString(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Logger.i("No default APN entries found.");
            cursor = context.getContentResolver().query(CARRIER_CONTENT_PROVIDER_URI,
                    new String[]{"apn"}, "current=1", null, null);
            if (cursor == null || cursor.getCount() != 1 || !cursor.moveToFirst()) {
                Logger.w("No matching APN entries found.");
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                apn = cursor.getString(0);
                cursor.close();
            }
        }
        return apn;
    }

    /**
     * Matches by the old name, so every row with that apn value is renamed, not only the current
     * one; true means at least one row changed.
     */
    private boolean setActiveInternetApn(String oldApn, String newApn) {
        ContentValues values = new ContentValues();
        values.put("apn", newApn);
        int updated = context.getContentResolver().update(CARRIER_CONTENT_PROVIDER_URI,
                values, "apn=?", new String[]{oldApn});
        Logger.i("updated=" + updated);
        return updated > 0;
    }
}
