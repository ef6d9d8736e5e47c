package com.meltelio.android.onavoid.service;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.meltelio.utils.background.BackgroundIntervalRunner;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the time in apps can be read from the system's usage stats, which needs the user's
 * approval (Android 5 and later).
 */
@Singleton
public class UsageStatsMonitor {
    private final Context context;

    @Inject
    public UsageStatsMonitor(Context context) {
        this.context = context;
    }

    /**
     * The system keeps usage stats on its own; they can be used once the user has approved the
     * app's access to them.
     */
    public boolean isRunningAndApproved() {
        // Nothing here runs; the answer is only whether access is approved.
        return isApproved(context);
    }

    /**
     * The system keeps the stats by itself, so there is no monitor to start: while the app is not
     * approved, the user is taken to the system's usage access page.
     */
    public void startMonitorIfNotStartedAndAskForPermissions(BackgroundIntervalRunner runner, Activity activity) {
        if (shouldRequestUsageStatsPermissions(activity)) {
            // Below Lollipop the check above is always false, so this settings page is never
            // opened there.
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }

    public static boolean shouldRequestUsageStatsPermissions(Context context) {
        // Below Lollipop there is nothing to request.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isApproved(context);
    }

    private static boolean isApproved(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the stats cannot be read, so this is false and isRunningAndApproved
            // is false too.
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so
        // MODE_DEFAULT counts as not approved.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
