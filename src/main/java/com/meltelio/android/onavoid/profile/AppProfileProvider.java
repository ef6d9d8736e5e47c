/*
 * Looks up AppProfile entries by package name in a map that every instance shares and that is
 * rebuilt from the profile table at most once an hour. Each instance holds only an application
 * context. The table handle and the map are static, and each is created under its own lock with a
 * volatile double check. A refresh first passes every installed package to the table, then
 * replaces the map with the table's full contents and records the time.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.common.base.Optional;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;

import java.util.Date;
import java.util.Map;

public class AppProfileProvider {

    private static Object tableLock = new Object();
    private static volatile AppProfileTable table = null;

    private static Object profilesLock = new Object();
    private static volatile Map<String, AppProfile> profiles = null;
    private static long lastRefreshTime = 0;

    private final Context context;

    /**
     * Each call returns a new object, but all of them share the static table and map, so extra
     * instances are cheap.
     */
    public static AppProfileProvider getInstance(Context context) {
        return new AppProfileProvider(context);
    }

    private AppProfileProvider(Context context) {
        // Keeping the application context rather than the caller's keeps the provider from holding
        // on to a short-lived activity or service.
        this.context = context.getApplicationContext();
        // The table is shared by all providers
        if (table == null) {
            synchronized (tableLock) {
                if (table == null) {
                    table = AppProfileTable.getInstance(context);
                }
            }
        }
    }

    public Optional<AppProfile> getAppProfile(String packageName) {
        refreshProfilesIfNeeded();
        return Optional.fromNullable(profiles.get(packageName));
    }

    private void refreshProfilesIfNeeded() {
        Date now = new Date();
        // TODO: remove magic numbers
        long passedMsecs = now.getTime() - lastRefreshTime;
        // The limit works out to 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour. A null map forces a
        // refresh whatever the time.
        if (profiles == null || passedMsecs > 1 * 60 * 60 * 1000) {
            synchronized (profilesLock) {
                // Check again inside lock
                if (profiles == null || passedMsecs > 1 * 60 * 60 * 1000) {
                    // Was not refreshed by other thread
                    Logger.i("Refreshing profiles...");
                    // The table holds a row per installed package: new and updated ones are stored first.
                    PackageManager packageManager = context.getPackageManager();
                    for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                        table.addLocalInfoIfNeeded(new LocalAppProfile(packageInfo, packageManager));
                    }
                    profiles = table.getAppProfiles();
                    Logger.i("After refresh...");
                    // The time is stored only after the map is replaced, so a refresh that throws
                    // keeps the old time and is retried on the next call.
                    lastRefreshTime = now.getTime();
                } else {
                    Logger.dfmt("Checked again after lock - up to date (%d secs passed)",
                            passedMsecs / 1000);
                }
            }
        }
    }
}
