/*
 * Turns widget broadcast actions into analytics events through the injected Eventer. Every action
 * is recorded as an auto_widget event with the widget name and the action, and the enable and
 * delete actions also produce a widget_install or widget_uninstall event.
 */
package com.meltelio.android.common.utils;

import android.appwidget.AppWidgetManager;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.Eventer;

import javax.inject.Inject;

public class WidgetEventUtils {
    private final Eventer eventer;

    @Inject
    public WidgetEventUtils(Eventer eventer) {
        super();
        this.eventer = eventer;
    }

    public void logAction(String widgetName, String action) {
        // ImmutableMap.of rejects null values, so a null widgetName or action throws
        // NullPointerException before any event is added.
        eventer.addEvent("auto_widget", ImmutableMap.of("name", widgetName, "action", action));
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            eventer.addEvent("widget_install", ImmutableMap.of("name", widgetName));
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            eventer.addEvent("widget_uninstall", ImmutableMap.of("name", widgetName));
        }
    }
}
