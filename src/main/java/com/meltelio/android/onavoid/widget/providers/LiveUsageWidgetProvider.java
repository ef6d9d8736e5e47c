/*
 * Connects the live-usage widget to BackgroundService by sending service start requests that carry
 * the live-usage handler key in the "AppWidgetMessage" extra. onUpdate asks the service to enable
 * the widget and registers one shared instance for screen on/off. onReceive injects, logs and
 * forwards only screen events, and onDisabled asks for disabling and unregisters that instance.
 */
package com.meltelio.android.onavoid.widget.providers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.utils.WidgetEventUtils;
import com.meltelio.android.onavoid.widget.handlers.BackgroundWidgetHandler;
import com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler;

import javax.inject.Inject;

public class LiveUsageWidgetProvider extends AppWidgetProvider {

    @Inject
    WidgetEventUtils widgetEventUtils;

    /**
     * Holds the instance registered for screen events; it is set only after both registrations,
     * and non-null skips registering again.
     */
    private static LiveUsageWidgetProvider screenReceiver;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Intent updateIntent = new Intent(context, BackgroundService.class);
        updateIntent.putExtra("AppWidgetMessage", LiveUsageWidgetHandler.LIVE_USAGE_WIDGET_HANDLER);
        updateIntent.setAction(BackgroundWidgetHandler.ENABLE_ACTION);
        context.startService(updateIntent);

        // Screen on/off can only be received by a run-time registration, so one instance is
        // registered on the application context and kept until disabled.
        if (screenReceiver == null) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_ON));
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            screenReceiver = this;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first because a system-created instance arrives with
        // widgetEventUtils null.
        DaggerInjector.inject(this);

        Logger.dfmt("intent=%s", intent);

        String sentAction = intent.getAction();
        widgetEventUtils.logAction("live", sentAction);

        // Screen events are passed on with their own action; other actions, such as widget
        // updates, go only to super.onReceive.
        if (Intent.ACTION_SCREEN_ON.equals(sentAction)
                || Intent.ACTION_SCREEN_OFF.equals(sentAction))
        {
            Intent updateIntent = new Intent(context, BackgroundService.class);
            updateIntent.putExtra("AppWidgetMessage", LiveUsageWidgetHandler.LIVE_USAGE_WIDGET_HANDLER);
            updateIntent.setAction(sentAction);
            context.startService(updateIntent);
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        Intent updateIntent = new Intent(context, BackgroundService.class);
        updateIntent.putExtra("AppWidgetMessage", LiveUsageWidgetHandler.LIVE_USAGE_WIDGET_HANDLER);
        updateIntent.setAction(BackgroundWidgetHandler.DISABLE_ACTION);
        context.startService(updateIntent);

        if (screenReceiver != null) {
            // One unregister removes both filters of this receiver, and clearing the field lets
            // the next onUpdate register again.
            context.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        super.onDisabled(context);
    }
}
