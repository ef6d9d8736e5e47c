package com.meltelio.android.onavoid.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.meltelio.android.common.utils.NotificationManagerWrapper;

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
        // notify with an existing ID replaces that notification instead of adding a new one.
        getNotificationManager().notify(notificationId, notification);
    }

    @Override
    public void cancel(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }

    private NotificationManager getNotificationManager() {
        // The system service is looked up on each call rather than cached.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
