/*
 * Turns widget lifecycle, click and screen broadcasts into start requests for BackgroundService,
 * each tagged with the app-watch handler key under the "AppWidgetMessage" extra and given an
 * action that tells the service what to do. onUpdate asks for enabling and registers one shared
 * instance for screen on/off. onReceive injects, logs and forwards clicks and screen events, and
 * onDisabled asks for disabling and unregisters that shared instance.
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
import com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler;
import com.meltelio.android.onavoid.widget.handlers.BackgroundWidgetHandler;

import javax.inject.Inject;

public class AppWatchWidgetProvider extends AppWidgetProvider {

    @Inject
    WidgetEventUtils widgetEventUtils;

    /**
     * Instance registered for screen events, or null when none is; non-null skips registering
     * again on later updates.
     */
    private static AppWatchWidgetProvider sScreenReceiver;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Intent updateIntent = new Intent(context, BackgroundService.class);
        updateIntent.putExtra("AppWidgetMessage", AppWatchWidgetHandler.APP_WATCH_WIDGET_HANDLER);
        updateIntent.setAction(BackgroundWidgetHandler.ENABLE_ACTION);
        context.startService(updateIntent);

        // Screen on/off broadcasts only reach receivers registered at run time, so one instance
        // is registered once on the application context to get them in onReceive.
        if (sScreenReceiver == null) {
            sScreenReceiver = this;
            // The same receiver is registered twice, and the single unregisterReceiver call in
            // onDisabled removes both filters.
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_ON));
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injected on every broadcast because the system may deliver each one to a fresh instance
        // whose widgetEventUtils is still null.
        DaggerInjector.inject(this);
        String sentAction = intent.getAction();

        widgetEventUtils.logAction("cycle_apps", sentAction);
        Logger.d(String.format("Received intent %s..", sentAction));
        // Only these four actions reach the service, and the broadcast action becomes the service
        // intent's action; for example, a screen-off broadcast is forwarded with
        // ACTION_SCREEN_OFF.
        if (AppWatchWidgetHandler.APP_WATCH_LEFT_CLICK_ACTION.equals(sentAction)
                || AppWatchWidgetHandler.APP_WATCH_RIGHT_CLICK_ACTION.equals(sentAction)
                || Intent.ACTION_SCREEN_ON.equals(sentAction)
                || Intent.ACTION_SCREEN_OFF.equals(sentAction))
        {
            Intent updateIntent = new Intent(context, BackgroundService.class);
            updateIntent.putExtra("AppWidgetMessage", AppWatchWidgetHandler.APP_WATCH_WIDGET_HANDLER);
            updateIntent.setAction(sentAction);
            context.startService(updateIntent);
        }

        // AppWidgetProvider dispatches update and disable broadcasts to onUpdate and onDisabled
        // here, after any forwarding above.
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        Intent updateIntent = new Intent(context, BackgroundService.class);
        updateIntent.putExtra("AppWidgetMessage", AppWatchWidgetHandler.APP_WATCH_WIDGET_HANDLER);
        updateIntent.setAction(BackgroundWidgetHandler.DISABLE_ACTION);
        context.startService(updateIntent);

        if (sScreenReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sScreenReceiver);
            sScreenReceiver = null;
        }

        super.onDisabled(context);
    }
}
