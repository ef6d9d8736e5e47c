package com.meltelio.android.onavoid.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltelio.android.common.utils.AlarmHelper;
import com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider;

/**
 * The app's repeating alarms that broadcast their action to one of its receivers.
 */
public class RepeatingAlarmScheduler {

    /**
     * Each constant is one alarm; scheduleAll goes through all of them, so a new constant is
     * scheduled with no other change.
     */
    public enum AlarmAction {
        /**
         * Refreshes every data-left widget.
         */
        WidgetUpdate(DataUsageWidgetProvider.class, AlarmManager.INTERVAL_FIFTEEN_MINUTES);

        private final Class<? extends BroadcastReceiver> receiverClass;
        private final long intervalMs;

        AlarmAction(Class<? extends BroadcastReceiver> receiverClass, long intervalMs) {
            this.receiverClass = receiverClass;
            this.intervalMs = intervalMs;
        }

        public String intentAction() {
            // Unique per constant, for example "com.meltelio.android.onavoid.alarm.WidgetUpdate".
            return "com.meltelio.android.onavoid.alarm." + name();
        }

        AlarmHelper alarmHelper(Context context) {
            return new AlarmHelper(context, intervalMs, intervalMs) {
                @Override
                protected PendingIntent pendingIntent(Context context, int flags) {
                    Intent intent = new Intent(context, receiverClass).setAction(intentAction());
                    // Every alarm uses request code 0; their pending intents differ by receiver
                    // class and action, which Android compares when matching them.
                    return PendingIntent.getBroadcast(context, 0, intent, flags);
                }

                @Override
                protected String getTargetServiceName() {
                    return name();
                }
            };
        }
    }

    public static void scheduleAll(Context context) {
        for (AlarmAction action : AlarmAction.values()) {
            // A new helper is built on each call; whether an alarm already exists is left to
            // scheduleIfMissing.
            action.alarmHelper(context).scheduleIfMissing();
        }
    }
}
