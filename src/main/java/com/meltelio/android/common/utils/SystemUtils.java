/*
 * Collects diagnostic text about the device and the app's stored VPN state. Each helper catches
 * and logs its own failures, returning a fallback string or false instead of throwing.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.storage.settings.FileBackedPreference;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {
    private static String getProperty(String name) {
        try {
            // Falls back to unknown both when the property is unset and when reading it throws.
            return System.getProperty(name, "unknown");
        } catch (Exception e) {
            Logger.e(e);
            return "unknown";
        }
    }

    public static String getOsSystemProperties() {
        return getProperty("os.name") + " | " + getProperty("os.version") + " | " + getProperty("os.arch");
    }

    public static String getProcVersion() {
        try {
            return Files.toString(new File("/proc/version"), Charsets.UTF_8).trim();
        } catch (Exception e) {
            Logger.e(e, "couldn't read /proc/version");
            // The failure message itself becomes the return value, so callers get it as a normal
            // string.
            return "couldn't read /proc/version";
        }
    }

    /**
     * Returns the result of a local VPN state dump, or an error summary if that fails
     */
    public static String getApplicationState(Context context) {
        JSONObject state = null;
        try {
            // If the preference is absent, orNull passes null into JSONObject; the resulting
            // NullPointerException, like any JSONException, is logged and the error text is returned.
            state = new JSONObject(FileBackedPreference.localVpnState(context).getString().orNull());
            state.put("devTunExists", tunDeviceExists()?"yes":"no");
            state.put("procVersion", getProcVersion());
            state.put("appVersion", VersionInfo.instance().getSimpleVersion());
            state.put("broVersion", CommonSettings.getInstance().friendlyName().get());
        } catch (JSONException | NullPointerException e) {
            Logger.e(e);
        }
        return (state==null)?"[state extraction error]":state.toString();
    }

    /**
     * A missing file and a failed check both give false.
     */
    private static boolean fileExists(String filepath) {
        try {
            return new File(filepath).exists();
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    public static boolean tunDeviceExists() {
        return fileExists("/dev/tun");
    }

    public static boolean vpnDialogsApkExist() {
        return fileExists("/system/app/VpnDialogs.apk"); 
    }

}
