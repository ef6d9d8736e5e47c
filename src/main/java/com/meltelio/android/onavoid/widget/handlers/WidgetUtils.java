/*
 * Static helpers shared by the widget handlers. They read the time-frame preference, route a
 * widget message to the handler named in its "AppWidgetMessage" extra, and schedule or cancel the
 * repeating alarm that carries such messages. setAlarm writes the same extra key that
 * handleWidgetMessage reads, along with the action the handler acts on.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.service.BackgroundService;

public class WidgetUtils {
    public static TimeFrame configuredTimeFrame(final Context context) {
        TimeFrame result;
        int timeFramePref = Pref.getPrefInt(context, "time_frame");

        // Preference values 0, 1 and 2 map to daily, weekly and monthly; any other value falls
        // back to monthly.
        switch (timeFramePref) {
            case 0:
                result = TimeFrame.DAILY;
                break;
            case 1:
                result = TimeFrame.WEEKLY;
                break;
            case 2:
                result = TimeFrame.MONTHLY;
                break;
            default:
                result = TimeFrame.MONTHLY;
        }

        return result;
    }

    /**
     * Hands a widget message (sent by a widget provider or by the alarms below) to the handler its
     * "AppWidgetMessage" extra names; false when none takes it.
     */
    public static boolean handleWidgetMessage(final Intent intent) {
        final String appWidget = intent.getStringExtra("AppWidgetMessage");
        final BackgroundWidgetHandler handler;
        // The constants are compared against the extra, so a null or unrecognised extra reaches
        // the else branch instead of throwing.
        if (AppWatchWidgetHandler.APP_WATCH_WIDGET_HANDLER.equals(appWidget)) {
            handler = DaggerInjector.graph().get(AppWatchWidgetHandler.class);
        } else if (LiveUsageWidgetHandler.LIVE_USAGE_WIDGET_HANDLER.equals(appWidget)) {
            handler = DaggerInjector.graph().get(LiveUsageWidgetHandler.class);
        } else {
            Logger.w(String.format("Unknown widget handler '%s'", appWidget));
            return false;
        }
        return handler.handleWidgetMessage(intent);
    }

    public static void setAlarm(final Context context, final String appWidget, final String action, final long updateRate) {
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(context, BackgroundService.class);
        intent.putExtra("AppWidgetMessage", appWidget);
        intent.setAction(action);
        // A PendingIntent is matched by component and action but not by extras, so with request
        // code 0 there is one per action. FLAG_UPDATE_CURRENT refreshes its extras, and cancelling
        // with the same action stops the earlier alarm.
        final PendingIntent newPending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // ELAPSED_REALTIME with a start time of now fires the first tick at once and does not wake
        // a sleeping device. A rate of zero or less cancels the alarm instead.
        if (updateRate > 0) {
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    updateRate,
                    newPending);
        } else {
            alarms.cancel(newPending);
        }

        Logger.d(String.format("Alarm set for %s:%s with updateRate=%d", appWidget, action, updateRate));
    }
}
