/*
 * Each intent received shows the names of the apps now in the foreground, ranked by importance, as
 * an ongoing, high-priority notification. Tapping it opens LauncherActivity. The intent's contents
 * are ignored. IntentService handles intents one at a time on a worker thread, and each run
 * reposts under the same notification id, so the newest list replaces the previous one.
 */
package com.meltelio.android.onavoid.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.List;

import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;

public class AppMonitorNotifierIntentService extends IntentService {

    public AppMonitorNotifierIntentService() {
        super(AppMonitorNotifierIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notifyForegroundProcesses();
    }

    private void notifyForegroundProcesses() {
        List<String> names = new ProcessUtils(getApplicationContext()).getForegroundAppNamesByImportance();
        // The list's toString is used as the text. For standard Java lists it reads like "[a, b]".
        final String foregroundAppNames = names.toString();

        Context context = getApplicationContext();

        Intent notificationIntent = new Intent(context, LauncherActivity.class);

        // With request code 0 and no flags, repeated runs get the matching existing PendingIntent
        // rather than distinct ones.
        PendingIntent piLaunch = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder
                .setContentTitle(context.getText(R.string.app_name))
                .setTicker(foregroundAppNames)
                .setContentText(foregroundAppNames)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(foregroundAppNames))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.old_ic_stat_notify_general)
                .setContentIntent(piLaunch)
                .setOngoing(true)
                .setPriority(2);

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 6 makes each post replace the earlier one instead of stacking.
        notificationManager.notify(6, notification);
    }
}
