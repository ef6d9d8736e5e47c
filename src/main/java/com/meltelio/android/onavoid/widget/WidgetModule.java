package com.meltelio.android.onavoid.widget;

/**
 * The home-screen widgets and the notifications: it names the widget providers and notification
 * helpers that inject themselves and the widget handlers that BackgroundService runs (see the
 * adapter); their dependencies come from the other modules.
 */
public class WidgetModule {
}
