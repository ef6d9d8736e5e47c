/*
 * Gives widget providers a periodic self-update driven by an alarm. When the first widget is
 * enabled, it schedules an alarm that broadcasts WIDGET_UPDATE_ACTION to the concrete provider
 * class and registers a shared screen on/off receiver. onReceive turns that action into an
 * onUpdate call for every placed widget, resumes the alarm on screen-on and cancels it on
 * screen-off. Disabling the last widget cancels the alarm and unregisters the receiver; subclasses
 * supply the period and the registrator.
 */
package com.meltelio.android.onavoid.widget.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.meltelio.android.common.utils.AlarmHelper;
import com.meltelio.android.common.utils.Logger;

import org.joda.time.Duration;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    /**
     * Built from this class's canonical name, so every subclass sends and matches the same action
     * string.
     */
    public final static String WIDGET_UPDATE_ACTION = BaseAppWidgetProvider.class.getCanonicalName() + ".action.WIDGET_UPDATE";

    /**
     * Allows to inject a static screen event registrator from deriving classes to allow for reliable registration
     */
    protected abstract ScreenEventsRegistrator staticScreenEventsRegistrator();

    /**
     * The time between widget updates 
     */
    protected abstract Duration widgetUpdateDuration();

    /**
     * Builds a new helper on each call, passing the subclass period as both duration arguments.
     */
    private AlarmHelper widgetUpdateAlarmHelper(Context context) {
        return new AlarmHelper(context, widgetUpdateDuration(), widgetUpdateDuration()) {

            @Override
            protected PendingIntent pendingIntent(Context context, int flags) {
                // The explicit intent names the runtime subclass, so the alarm reaches the
                // concrete provider. Because component, action and request code 0 stay the same,
                // each rebuilt PendingIntent matches the earlier one.
                Intent intent = new Intent(context, BaseAppWidgetProvider.this.getClass()).setAction(WIDGET_UPDATE_ACTION);
                return PendingIntent.getBroadcast(context, 0, intent, flags);
            }

            @Override
            protected String getTargetServiceName() {
                return "widget_update_alarm";
            }
        };
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String receivedAction = intent.getAction();
        // The update action is handled here and withheld from super, which only knows the widget
        // actions; screen events adjust the alarm and still reach super.
        if (WIDGET_UPDATE_ACTION.equals(receivedAction)) {
            manuallyTriggerOnUpdate(context);
        } else {
            if (Intent.ACTION_SCREEN_ON.equals(receivedAction)) {
                onScreenOn(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(receivedAction)) {
                onScreenOff(context);
            }
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.d("called");
        super.onEnabled(context);
        widgetUpdateAlarmHelper(context).scheduleIfMissing();
        // This instance becomes the shared screen receiver unless the subclass's registrator
        // already holds one.
        staticScreenEventsRegistrator().registerIfMissing(context, this);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.d("called");
        super.onDisabled(context);
        widgetUpdateAlarmHelper(context).cancel();
        staticScreenEventsRegistrator().unregister(context);
    }

    
    private void onScreenOn(Context context) {
        Logger.d("called");
        // Updates run only while the screen is on: screen-on resumes the alarm and screen-off
        // cancels it.
        widgetUpdateAlarmHelper(context).scheduleIfMissing();
    }

    private void onScreenOff(Context context) {
        Logger.d("called");
        widgetUpdateAlarmHelper(context).cancel();
    }

    /**
     * A helper method to manually trigger the update event for all instances of this widget.
     * 
     * We use our own AlarmHelper-based alarm to trigger the widget update action.
     * See {@link BaseAppWidgetProvider#onReceive}.
     */
    protected void manuallyTriggerOnUpdate(Context context) {
        Context applicationContext = Preconditions.checkNotNull(context.getApplicationContext());
        AppWidgetManager appWidgetManager = Preconditions.checkNotNull(AppWidgetManager.getInstance(applicationContext));
        ComponentName thisWidget = new ComponentName(applicationContext, getClass());
        // Ids are looked up for this subclass's component, so only its own widgets update; the
        // array is empty when none are placed.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        onUpdate(context, appWidgetManager, allWidgetIds);
    }

    
    /**
     * A screen event registrator that registers/unregisters a single receiver for screen on/off events,
     * so that it can be shared by any number of widget instances.
     */
    protected static class ScreenEventsRegistrator {
        /**
         * Absent until a registration; keeping the registered object lets unregister remove
         * exactly it, even when another provider instance calls.
         */
        private Optional<BroadcastReceiver> registeredReceiver = Optional.absent();

        public void registerIfMissing(Context context, BroadcastReceiver receiver) {
            if (registeredReceiver.isPresent()) {
                Logger.dfmt("already registered, skipping, receiver=%s", receiver);
            } else {
                Logger.dfmt("Registering, receiver=%s", receiver);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // One filter carries both actions. The application context is used because the
                // context handed to a manifest receiver refuses registerReceiver.
                Preconditions.checkNotNull(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
                registeredReceiver = Optional.of(receiver);
            }
        }

        public void unregister(Context context) {
            if (!registeredReceiver.isPresent()) {
                Logger.d("Not registered, nothing to unregister");
            } else {
                Logger.dfmt("Unregistering, registeredReceiver=%s", registeredReceiver.get());
                Preconditions.checkNotNull(context.getApplicationContext()).unregisterReceiver(registeredReceiver.get());
                registeredReceiver = Optional.absent();
            }
        }

    }

}
