/*
 * Posts, replaces and cancels notifications by id through the system NotificationManager.
 * updatePersistent builds an ongoing notification titled with the app name and routes it through
 * update, so reusing an id replaces the earlier notification.
 */
package com.meltelio.android.onavoid.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.meltelio.android.common.utils.NotificationManagerWrapper;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;

import javax.inject.Inject;

/**
 * MelteLio specific wrapper for NotificationManager
 */
public class MeltelioNotificationManager implements NotificationManagerWrapper {

    private final Context context;

    @Inject
    public MeltelioNotificationManager(Context context) {
        this.context = context;
    }

    @Override
    public void update(int notificationId, Notification notification) {
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second.
        getNotificationManager().notify(notificationId, notification);
    }

    /**
     * The ongoing notification: the user cannot swipe it away, and a tap opens the app.
     */
    @Override
    public void updatePersistent(int notificationId, String message) {
        // Request code 0 and flags 0 give every persistent notification an equal PendingIntent, so
        // a tap on any of them opens LauncherActivity.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.old_ic_stat_notify_general)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, LauncherActivity.class), 0))
                .build();
        update(notificationId, notification);
    }

    @Override
    public void cancel(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }

    /**
     * Looked up on each call instead of cached, so the Context is the only stored state.
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
