/*
 * Abstracts cancelling and posting or updating notifications by integer id.
 */
package com.meltelio.android.onavoid.utils;

import android.app.Notification;

public interface NotificationManagerWrapper {
    public void cancel(int id);
    public void update(int id, Notification notification);
}
