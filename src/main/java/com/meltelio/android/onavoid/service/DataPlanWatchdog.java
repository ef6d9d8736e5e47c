package com.meltelio.android.onavoid.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.common.base.Optional;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.utils.MeltelioNotificationManager;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;

/**
 * The usage warning of the settings: once a cycle, when the cycle's use reaches the stored
 * percentage of the active plan's cap, a notification that opens the app.
 */
public class DataPlanWatchdog {

    /**
     * The same id is used for every usage warning; it differs from the top-apps notification's 7.
     */
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final DataPlanStatusProvider dataPlanStatusProvider;
    private final CountSettings countSettings;
    private final MeltelioNotificationManager notificationManager;

    public DataPlanWatchdog(Context context, DataPlanStatusProvider dataPlanStatusProvider,
            CountSettings countSettings, MeltelioNotificationManager notificationManager) {
        this.context = context;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.countSettings = countSettings;
        this.notificationManager = notificationManager;
    }

    /**
     * Posted each time the traffic logger has written the traffic counted so far.
     */
    @Subscribe
    public void onDataRefreshed(TrafficLogger.RefreshDataEvent event) {
        // A cap of -1 returns below before it is ever used as a divisor.
        long cap = dataPlanStatusProvider.getCap();
        if (!countSettings.warnAboutThresholdEnabled().get()
                || !dataPlanStatusProvider.isActiveDataPlanDefined() || cap == -1L) {
            return;
        }
        Optional<DateTime> lastWarned = countSettings.lastTimeWarnedAboutThreshold().get();
        // A warning at or after the cycle start means this cycle was already warned about; one
        // from before the start belongs to an earlier cycle.
        if (lastWarned.isPresent()
                && !lastWarned.get().isBefore(dataPlanStatusProvider.getCurrentCycleStartDate())) {
            return;
        }
        // Long arithmetic, rounded down; for example 450 MB used of a 500 MB cap gives 90, and 449
        // MB gives 89.
        long percentageUsed = 100L * dataPlanStatusProvider.getDataUsedSinceCycleStart() / cap;
        // Reaching the threshold exactly is enough to warn.
        if (percentageUsed < countSettings.warnThreshold().get()) {
            return;
        }
        String message = context.getString(
                R.string.data_plan_watchdog_notification_over_warning_threshold_message,
                percentageUsed, GUIUtils.getSizeStr(cap));
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(
                        R.string.data_plan_watchdog_notification_over_warning_threshold_title))
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.old_ic_stat_notify_general)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, LauncherActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notificationManager.update(NOTIFICATION_ID, notification);
        // Stored after posting, so later refreshes in the same cycle return at the check above.
        countSettings.lastTimeWarnedAboutThreshold().set(DateTime.now());
    }
}
