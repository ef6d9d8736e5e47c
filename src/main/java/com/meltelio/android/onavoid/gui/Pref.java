package com.meltelio.android.onavoid.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * What the screens remember between visits (the chosen time frame, dialogs already shown), in
 * the app's default preferences.
 */
public class Pref {

    /**
     * The default preferences file is shared with everything else using PreferenceManager's
     * defaults, so keys must not clash.
     */
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 0 when nothing is stored.
     */
    public static int getPrefInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    /**
     * apply() makes the value readable at once and writes the file in the background.
     */
    public static void setPrefInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
