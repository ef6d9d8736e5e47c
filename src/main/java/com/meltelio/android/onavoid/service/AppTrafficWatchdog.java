/*
 * Tracks each process's recent background mobile traffic in a sliding TrafficWindow and posts a
 * notification when a watched process goes over 5 MB within its window. Each diff from the traffic
 * monitor first adds a sample to every known window, then opens windows for newly seen processes,
 * then scans all windows for overages. A process counts as watched when the repository's notify
 * flag for it is set, and its window is cleared after an overage so it must refill before
 * triggering again. Windows are kept in a map for the object's lifetime and are never removed.
 */
package com.meltelio.android.onavoid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.gui.activity.AppProfileScreenActivity;
import com.meltelio.android.onavoid.monitor.SystemTrafficMonitor;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.profile.LocalAppProfile;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppTrafficWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Monitors the total data consumption of each running process and flags excessive background data consumption.
 */
public class AppTrafficWatchdog implements SystemTrafficMonitor.DiffListener {
    /**
     * Extra key added next to the package name extra on the notification's intent, also holding
     * the package name.
     */
    public final static String NAME_EXTRA = "app_traffic_watchdog";

    /**
     * 5 MB = 5,242,880 bytes; a window must exceed this, not just reach it, to be an
     * overage.
     */
    private final static long PER_WINDOW_THRESHOLD = 5 * DataPlan.MB;

    private final Context context;
    private final HardCodedAppProfileProvider hardCodedAppProfileProvider;

    /**
     * Keyed by process name, with one window for each process ever seen in a diff.
     */
    private Map<String, TrafficWindow> processTrafficWindows;
    private AppProfileTable table;
    private AppTrafficWatchdogRepositoryInterface repository;

    public AppTrafficWatchdog(Context context, AppTrafficWatchdogRepositoryInterface repository,
            AppProfileTable appProfileTable, HardCodedAppProfileProvider hardCodedAppProfileProvider) {
        this.context = context;
        this.repository = repository;
        this.hardCodedAppProfileProvider = hardCodedAppProfileProvider;
        processTrafficWindows = new HashMap<String, TrafficWindow>();
        this.table = appProfileTable;
    }

    /**
     * See {@link com.meltelio.android.onavoid.monitor.SystemTrafficMonitor.DiffListener}.
     */
    @Override
    public void onDiff(SystemTrafficDiffer.DiffParams params) {
        // Add samples to all processes that we have TrafficWindows for.
        for (String processName : processTrafficWindows.keySet()) {
            // The importance map supplier is read as an argument on every iteration. It is
            // memoized per diff, so the map is fetched at most once per onDiff, and only when at
            // least one window exists.
            processTrafficWindows.get(processName).addTrafficSample(
                    getProcessSample(params.networkType, params.snapshot, processName,
                            params.lazyProcessImportanceMap.get()));
        }

        // If a package has shown up for the first time in this snapshot, start off its
        // TrafficWindow. It has already consumed data since the beginning of the window.
        for (String processName : params.snapshot.getProcessTrafficSnapshot().allProcessNames()) {
            if (!processTrafficWindows.containsKey(processName)) {
                // Runs after the sampling loop, so in its first diff a new process gets only this
                // seed sample instead of being counted twice.
                TrafficWindow tw = new TrafficWindow(360);
                // The seed is the process's full total in the diff snapshot, taken regardless of
                // network type or importance, unlike later samples.
                tw.addTrafficSample(params.snapshot
                        .getProcessTrafficSnapshot()
                        .getOrZero(processName)
                        .getTotal());
                processTrafficWindows.put(processName, tw);
            }
        }

        // Check if any processes have exceeded their limit
        List<String> overageProcesses = new ArrayList<String>();
        for (Iterator<String> iter = processTrafficWindows.keySet().iterator(); iter.hasNext();) {
            String processName = iter.next();
            long bytesPastWindow = processTrafficWindows
                    .get(processName)
                    .getTotalTrafficInWindow();
            // For example, a window holding 6 MB (6,291,456 bytes) passes here.
            if (bytesPastWindow > PER_WINDOW_THRESHOLD) {
                if (repository.getPackageNotify(processName)) {
                    Logger.w(processName + " has exceeded traffic threshold: " + bytesPastWindow);
                    overageProcesses.add(processName);
                    // Clearing restarts the count. Unwatched processes are not cleared, so they
                    // stay over the threshold and are logged again on each diff.
                    processTrafficWindows.get(processName).clearWindow();
                } else {
                    Logger.i(processName + " is not watched. Skipping.");
                }
            }
        }

        // Notify overage process
        if (overageProcesses.size() > 0) {
            // Only the first overage process in map iteration order is notified and tracked. The
            // others have already had their windows cleared and get no notification this round.
            notifyUser(overageProcesses.get(0));
            UiEventLogger.trackUi(UiEventLogger.UiElement.APP_TRAFFIC_WATCHDOG, UiEventLogger.UiEvent.SENT_NOTIFICATION,
                    overageProcesses.get(0));
        }
    }

    private long getProcessSample(NetworkType networkType, SystemTrafficSnapshot currentSnapshot, String processName,
            Map<String, ProcessUtils.ProcessImportance> processImportanceMap) {
        // Wi-Fi tracking is passed as false, so only MOBILE traffic counts and any other network
        // yields a zero sample.
        if (shouldCount(networkType, false)) {
            // A process must both appear in this diff and be marked background in the importance
            // map. Foreground traffic contributes zero.
            if (currentSnapshot.getProcessTrafficSnapshot().containsProcess(processName)
                    && processImportanceMap.get(processName).isBackground()) {
                return currentSnapshot.getProcessTrafficSnapshot().getOrZero(processName).getTotal();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns true for MOBILE, true for WIFI only when trackWifi is set, and false for any other
     * network type.
     */
    public static boolean shouldCount(NetworkType networkType, boolean trackWifi) {
        return networkType == NetworkType.MOBILE
                || (networkType == NetworkType.WIFI && trackWifi);
    }

    /**
     * Tells the user which app used the data in the background; a tap opens its profile screen
     * with the watchdog's tip.
     */
    private void notifyUser(String appName) {
        String friendlyName = appName;
        LocalAppProfile hardCodedProfile = hardCodedAppProfileProvider.getProfile(appName);
        AppProfile storedProfile = table.getAppProfiles().get(appName);
        // A hard-coded profile's name wins over the stored profile's. With neither, or with a
        // stored profile lacking a name, the raw package name is shown.
        if (hardCodedProfile != null) {
            friendlyName = hardCodedProfile.friendlyName;
        } else if (storedProfile != null && storedProfile.localAppProfile.friendlyName != null) {
            friendlyName = storedProfile.localAppProfile.friendlyName;
        }
        Intent intent = new Intent(context, AppProfileScreenActivity.class)
                .putExtra(AppProfileScreenActivity.PACKAGE_NAME_EXTRA, appName)
                .putExtra(NAME_EXTRA, appName);
        // The fixed notification id 2 means a later overage replaces the previous notification.
        // FLAG_UPDATE_CURRENT with request code 0 refreshes the existing pending intent's extras
        // to the new package.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(friendlyName + " is using a lot of data")
                .setContentText("Over 5 MB in the background lately.")
                .setSmallIcon(R.drawable.old_ic_stat_notify_hogger)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, notification);
    }
}
