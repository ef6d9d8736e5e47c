package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the vendor's support-library shim (in no published support library) that reached
 * Notification.setLatestEventInfo, which later Androids removed: it sets the notification's title,
 * text and tap intent.
 */
public class NotificationHiddenMethods {
    public static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
            CharSequence text, PendingIntent contentIntent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = contentIntent;
    }
}
