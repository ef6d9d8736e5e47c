package com.meltelio.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltelio.android.common.storage.CommonSettings;

import javax.inject.Inject;

/**
 * A utility helper class for things that operate once
 *
 */
public class OneTimeExecutor {
    private final SharedPreferences sharedPreferences;

    @Inject
    public OneTimeExecutor(Context context){
        // Run flags share the "settings" preferences file with other keys, so action names must
        // not collide with them.
        sharedPreferences = context.getSharedPreferences(CommonSettings.SETTINGS_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Run the runnable passed in if and only it was not run before. Yield true if it was indeed
     * executed by this call, and false otherwise.
     *
     * Please note that the action will be executed synchronously and will block the caller.
     */
    public boolean executeIfNeverExecutedBefore(String nameOfAction, Runnable action){
        boolean everRun = sharedPreferences.getBoolean(nameOfAction, false);
        Logger.dfmt("Execution decision for %s is %b", nameOfAction, !everRun);
        if (!everRun){
            Logger.dfmt("Executing %s", nameOfAction);
            // The flag is written only after run() returns. If the action throws, it will run
            // again next time. Two concurrent calls can both run it.
            action.run();
            sharedPreferences.edit().putBoolean(nameOfAction, true).apply();
        }

        return !everRun;
    }
}
