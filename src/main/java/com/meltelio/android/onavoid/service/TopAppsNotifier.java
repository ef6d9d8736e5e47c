package com.meltelio.android.onavoid.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.gui.activity.TopAppsReportActivity;
import com.meltelio.android.onavoid.utils.MeltelioNotificationManager;

import javax.inject.Inject;

import org.joda.time.Instant;
import org.joda.time.Interval;
import org.joda.time.Weeks;

/**
 * The top-apps notification: it opens TopAppsReportActivity on the report of the apps that used
 * the most data in an interval.
 */
public class TopAppsNotifier {

    /**
     * Differs from the usage warning's 1, so neither notification replaces the other.
     */
    private static final int NOTIFICATION_ID = 7;

    private final Context context;
    private final CycleDataProvider cycleDataProvider;
    private final DataPlanStatusProvider dataPlanStatusProvider;
    private final MeltelioNotificationManager notificationManager;
    private final Eventer eventer;

    @Inject
    public TopAppsNotifier(Context context, CycleDataProvider cycleDataProvider,
            DataPlanStatusProvider dataPlanStatusProvider, MeltelioNotificationManager notificationManager,
            Eventer eventer) {
        this.context = context;
        this.cycleDataProvider = cycleDataProvider;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.notificationManager = notificationManager;
        this.eventer = eventer;
    }

    /**
     * The week ending now for the weekly report, the current cycle so far for the pace report.
     */
    public Interval getDefaultInterval(boolean isWeekly) {
        if (isWeekly) {
            // The period ends at the instant: the seven days up to now.
            return new Interval(Weeks.ONE, Instant.now());
        }
        // The cycle start must not be later than now, or Joda's Interval throws
        // IllegalArgumentException.
        return new Interval(dataPlanStatusProvider.getCurrentCycleStartDate(), Instant.now());
    }

    /**
     * The report shows the top apps, so there must be that many apps that used data.
     */
    public boolean shouldShowNotification(Interval interval) {
        int appsCount = cycleDataProvider.getAppsForInterval(interval, false).size();
        Logger.dfmt("interval=%s, appsCount=%d", interval, appsCount);
        // With fewer apps than the report shows, for example 2 when it shows 3, no notification is
        // given.
        return appsCount >= TopAppsReportActivity.NUMBER_OF_TOP_APPS;
    }

    public void showWeeklyNotification(Interval interval) {
        Intent intent = new Intent(context, TopAppsReportActivity.class)
                .putExtra(TopAppsReportActivity.EXTRA_IS_WEEKLY, true)
                .putExtra(TopAppsReportActivity.EXTRA_INTERVAL, interval);
        String text = context.getString(R.string.top_apps_weekly_notification_text);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.top_apps_weekly_notification_title))
                .setContentText(text)
                .setTicker(text)
                .setSmallIcon(R.drawable.old_ic_stat_notify_general)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notificationManager.update(NOTIFICATION_ID, notification);
        // The event name is kept exactly as it is spelled.
        eventer.addEvent("acount_top_apps_weekly_notification_shown");
    }
}
