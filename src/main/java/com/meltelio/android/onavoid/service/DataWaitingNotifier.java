/*
 * Decides whether to post a one-time notification once the current cycle's data use reaches 5 MB,
 * and records that it was shown. Its conditions come from CountSettings: an experiment flag, a
 * has-seen flag and the service's last launch time. The seen flag is set both when the
 * notification is shown and when the cancel conditions hold, so either path stops any later
 * notification. Refresh events from the traffic logger drive the show check, using the cycle usage
 * from DataPlanStatusProvider.
 */
package com.meltelio.android.onavoid.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;

/**
 * Handler for logic and display of the "data waiting" notification.
 */
public class DataWaitingNotifier {
    /**
     * 5 MB = 5,242,880 bytes; reaching it exactly is enough, since the checks use >=.
     */
    private static final long DATA_USAGE_THRESHOLD = 5 * DataPlan.MB;
    /**
     * Action set on the launcher intent that a tap on the notification opens.
     */
    public static final String DATA_WAITING_NOTIFICATION_ACTION = "data_waiting_notification_action";

    private final Context context;
    private final CountSettings countSettings;
    private final Eventer eventer;

    /**
     * Construct a {@link DataWaitingNotifier}.
     *
     * @param context       The context
     * @param countSettings {@link CountSettings} object
     * @param eventer       The eventer
     */
    public DataWaitingNotifier(Context context, CountSettings countSettings, Eventer eventer) {
        this.context = context;
        this.countSettings = countSettings;
        this.eventer = eventer;
    }

    /**
     * Potentially show the data waiting notification to the user.
     *
     * @param totalDataUsed The total data used in the current cycle
     */
    public void potentiallyShowDataWaitingNotification(long totalDataUsed) {
        if (canShowDataWaitingNotification(totalDataUsed)) {
            // The flag is set before posting, so the notification appears at most once while the
            // flag stays set.
            markHasSeenDataWaitingNotification();
            showDataWaitingNotification();
        }
    }

    /**
     * Posted each time the traffic logger has written the traffic counted so far.
     */
    @Subscribe
    public void onDataRefreshed(TrafficLogger.RefreshDataEvent event) {
        // The status provider is fetched from the object graph on each event rather than held as a
        // field.
        potentiallyShowDataWaitingNotification(
                DaggerInjector.graph().get(DataPlanStatusProvider.class).getDataUsedSinceCycleStart());
    }

    /**
     * Potentially cancel a data waiting notification.
     *
     * @param currentCycleDataUsed The total data used in the current cycle
     */
    public void potentiallyCancelDataWaitingNotification(long currentCycleDataUsed) {
        // Only sets the seen flag, which makes every later show check fail. It needs the same
        // experiment, unseen and 5 MB conditions as showing, but no time condition.
        if (canCancelDataWaitingNotification(currentCycleDataUsed)) {
            markHasSeenDataWaitingNotification();
        }
    }

    private boolean canShowDataWaitingNotification(long cycleBytes) {
        // With no stored launch time the launch is taken as now, giving a near-zero duration, so
        // the one-hour check fails. Example: a last launch 90 minutes ago with 5,242,880 bytes
        // used, the experiment on and the notification not yet seen passes all four checks.
        final DateTime lastLaunchDateTime = countSettings.serviceLastLaunchDateTime().get().or(DateTime.now());
        final Duration timeSinceLastLaunch = new Duration(lastLaunchDateTime, DateTime.now());
        // isLongerThan is strict, so exactly one hour is not enough.
        final boolean hasOneHourPassedSinceLastLaunch = timeSinceLastLaunch.isLongerThan(Hours.ONE.toStandardDuration());
        boolean overDataUsageThreshold = cycleBytes >= DATA_USAGE_THRESHOLD;

        return isExperimentEnabled()
                && !hasSeenDataWaitingNotification()
                && overDataUsageThreshold
                && hasOneHourPassedSinceLastLaunch;
    }

    private boolean canCancelDataWaitingNotification(long cycleBytes) {
        boolean overDataUsageThreshold = cycleBytes >= DATA_USAGE_THRESHOLD;
        return isExperimentEnabled() && !hasSeenDataWaitingNotification() && overDataUsageThreshold;
    }

    private void showDataWaitingNotification() {
        final String notificationText =
                context.getString(R.string.data_waiting_notification_message);

        final Intent intent =
                new Intent(context, LauncherActivity.class)
                        .setAction(DATA_WAITING_NOTIFICATION_ACTION);

        final Notification notification =
                new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.data_waiting_notification_title))
                        .setContentText(notificationText)
                        .setSmallIcon(R.drawable.data_waiting_notification)
                        .setAutoCancel(true)
                        .setTicker(notificationText)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, /* flags= */ 0))
                        .build();

        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 1024 is distinct from the watchdog's id 2, and a repeat post with it
        // replaces this notification.
        notificationManager.notify(/* notificationId= */ 1024, notification);
        sendShowEvent();
    }

    private boolean hasSeenDataWaitingNotification() {
        // Reads the persisted flag that both showing and cancelling set.
        return countSettings.hasSeenDataWaitingNotification().get();
    }

    private void markHasSeenDataWaitingNotification() {
        countSettings.hasSeenDataWaitingNotification().set(true);
    }

    private boolean isExperimentEnabled() {
        return countSettings.dataWaitingNotificationExperimentEnabled().get();
    }


    private void sendShowEvent() {
        eventer.addEvent("data_waiting_notification_shown");
    }


}
