/*
 * Builds and posts a tap-to-open notification and records analytics for it. Instances come only
 * from create, which injects the Context, Eventer and notification manager fields. Optional
 * setters then choose a target (action plus uri, or package plus class) and log data before
 * postNotification logs a notification_post event, builds the bridge-activity intent and shows the
 * notification.
 */
package com.meltelio.android.onavoid.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationHiddenMethods;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.NotificationPluginBridgeActivity;

import java.util.Map;

import javax.inject.Inject;

public class NotificationHelper {

    /**
     * Intent extra keys written by buildIntent; ID_FOR_LOG instead keys the id in the default
     * post-log map.
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String CLASS_NAME = "class_name";
    public static final String ACTION = "action";
    public static final String URI = "uri";
    public static final String ID = "id";
    public static final String LOG_ON_CLICK_DATA = "log_on_click_data";
    public static final String ID_FOR_LOG = "notification_id";
    private static final Gson gson = new Gson();
    @Inject Context context;
    @Inject Eventer eventer;
    @Inject MeltelioNotificationManager meltelioNotificationManager;
    private final String title;
    private final String message;
    private final int uniqueId;

    private String packageName;
    private String className;

    private String action;
    private String uri;

    private Map<String, String> logOnPostData;
    private Map<String, String> logOnClickData;

    /**
     * Injection must follow construction because fields are filled on an existing object; without
     * it context, eventer and the manager stay null.
     */
    public static NotificationHelper create(int uniqueId, String title, String message) {
        NotificationHelper helper = new NotificationHelper(uniqueId, title, message);
        DaggerInjector.inject(helper);
        return helper;
    }

    private NotificationHelper(int uniqueId, String title, String message) {
        this.uniqueId = uniqueId;
        this.title = title;
        this.message = message;

        // Guava's ImmutableMap rejects null values, so a null message throws here.
        logOnPostData = ImmutableMap.of(
            ID_FOR_LOG, Integer.toString(uniqueId),
            "message", message
        );
    }

    /**
     * Setters return this for chaining; this pair is used only when action and uri are not both
     * set.
     */
    public NotificationHelper setClass(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
        return this;
    }

    public NotificationHelper setAction(String action, String uri) {
        this.action = action;
        this.uri = uri;
        return this;
    }

    /**
     * Replaces the default id-and-message map entirely rather than merging into it.
     */
    public NotificationHelper setLogOnPostData(Map<String, String> logOnPostData) {
        this.logOnPostData = logOnPostData;
        return this;
    }

    public NotificationHelper setLogOnClickData(Map<String, String> logOnClick) {
        this.logOnClickData = logOnClick;
        return this;
    }

    /**
     * Logs before notifying, so the event is recorded even if building or posting then throws.
     */
    public void postNotification() {
        logEvent();
        Intent intent = buildIntent();
        Logger.i("Notifying...");
        notify(intent);
    }

    /**
     * action and uri win when both are set; otherwise package and class are used when both are
     * set; with neither pair complete the intent carries only the id. Click log data travels as
     * one JSON string, such as {"a":"b"}.
     */
    public Intent buildIntent() {
        Intent intent = new Intent(context, NotificationPluginBridgeActivity.class);
        intent.putExtra(ID, uniqueId);
        if (action != null && uri != null) {
            // Use action/uri configuration
            Logger.dfmt("Configuring intent with action=%s and uri=%s", action, uri);
            intent.putExtra(ACTION, action);
            intent.putExtra(URI, uri);
        } else if (packageName != null && className != null) {
            // Use package/class configuration
            Logger.dfmt("Configuring intent with package=%s and class=%s", packageName, className);
            intent.putExtra(PACKAGE_NAME, packageName);
            intent.putExtra(CLASS_NAME, className);
        }

        // If onClick data was set, serialize and add it...
        if (logOnClickData != null) {
            intent.putExtra(LOG_ON_CLICK_DATA, gson.toJson(logOnClickData));
        }
        return intent;
    }

    @SuppressWarnings("deprecation")
    private void notify(Intent intent) {
        long time = System.currentTimeMillis();

        Notification notification = new Notification(R.drawable.old_ic_stat_notify_general, title, time);
        // Auto-cancel removes the notification when tapped. The PendingIntent below uses uniqueId
        // as its request code with FLAG_UPDATE_CURRENT, so different ids keep separate intents
        // while a repeated id refreshes the extras.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Set the intent that will fire when the user taps the notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHiddenMethods.setLatestEventInfo(notification, context, title, message, contentIntent);

        // Overwrite existing notification /w same ID
        meltelioNotificationManager.update(4, notification);
    }

    private void logEvent() {
        Logger.i("Posting notification:\n" + logOnPostData);
        // Records the post-log map, default or replaced, under the name notification_post.
        eventer.addEvent("notification_post", logOnPostData);
    }

}
