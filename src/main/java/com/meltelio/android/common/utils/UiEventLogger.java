/*
 * Records UI interactions. Each trackUi call writes a log line right away. If configureTable has
 * already registered a tracker, it then queues the entry, stamped with the call time, on a static
 * ThreadedSerialExecutor that passes it to that tracker. Events tracked before configureTable are
 * logged but not stored. The tracker is held in one static field that can be set only once.
 */
package com.meltelio.android.common.utils;

import android.util.Log;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;

import java.util.Date;

public class UiEventLogger {

	/**
	 * Null until configureTable sets it. While null, trackUi only logs events.
	 */
	private static UiEventTracker uiEventTable = null;
	private static final ThreadedSerialExecutor executor = new ThreadedSerialExecutor();

	/**
	 * Stores the tracked UI events (the app's UI events table).
	 */
	public static interface UiEventTracker {
		void addUiTrackingEntry(Date time, UiElement element, UiEvent event, String... args);
	}

	public static enum UiElement {

		// Screens
		OVERVIEW_SCREEN, DATA_PLAN_ADVICE_SCREEN, DATA_PLAN_ADVICE_SCREEN_EMPTY, APP_WATCH_SCREEN, APP_WATCH_SCREEN_EMPTY,

		APP_PROFILE_SCREEN, USAGE_PROFILE_SCREEN,

		DATA_PLAN_CHOICE_SCREEN, DATA_PLAN_SETUP_SCREEN, DATA_PLAN_SETUP_CYCLE_START_SCREEN,

		ROAMING_SETUP_SCREEN, ROAMING_SETUP_PAY_PER_USE_SCREEN, ROAMING_SETUP_PREPAID_SCREEN, ROAMING_SETUP_PRESET_SCREEN, ROAMING_SETUP_UNLIMITED_SCREEN,

		SETTINGS_SCREEN,

		// Watchdogs
		APP_INSTALLATION_WATCHDOG, APP_KILLER_WATCHDOG, APP_TRAFFIC_WATCHDOG, DATA_PLAN_WATCHDOG, ROAMING_WATCHDOG,

		// Plugins
		NOTIFICATION_PLUGIN, BACKGROUND_SERVICE,

		// General App
		RATE_US_DIALOG,

		// Widgets
		DATA_USAGE_APP_WIDGET, APP_WATCH_APP_WIDGET, LIVE_USAGE_APP_WIDGET, 
		
		// non screens
		DB_RETRY_HACK, COMPRESSION_SERVICE
	}

	public static enum UiEvent {

		// General interactions
		ENTERED_SCREEN, LEFT_SCREEN, SHARED, SWITCHED_TIME_FRAME, TAPPED_BUTTON,

		// Setup events
		SETUP_DATA_PLAN,

		// Plugin events
		SENT_NOTIFICATION, CUSTOM_ACTION, SENT_TOAST, CAUGHT_NOTIFICATION,

		// Widget events
		ENABLED_APP_WIDGET, DISABLED_APP_WIDGET,

		// VPN events
		VPN_ENABLED,
		VPN_REVOKED,
		VPN_RESTARTED,
		VPN_UNAPPROVED,
		VPN_DISABLED,
		VPN_CONNECTED,
		VPN_DISCONNECTED,
		VPN_MOBILE_CONNECTED,
		VPN_MOBILE_DISCONNECTED,
		VPN_WIFI_CONNECTED,
		VPN_WIFI_DISCONNECTED, 
		VPN_TETHERING_OR_HOSTPOT_CONNECTED,
		VPN_TETHERING_OR_HOSTPOT_DISCONNECTED, 

		
	}

	/**
	 * The first non-null table wins. A later call keeps the existing table and only warns, so a
	 * table cannot be replaced or cleared here. Passing null leaves it unconfigured, so a later
	 * call can still set it.
	 */
	public static void configureTable(UiEventTracker table) {
		if (uiEventTable == null) {
			uiEventTable = table;
		} else {
			Logger.w("Double initialization encountered...");
		}
	}

	public static boolean tableNotConfigured() {
		return uiEventTable == null;
	}

	/**
	 * The varargs are joined with spaces, so (SETTINGS_SCREEN, TAPPED_BUTTON, "ok") logs
	 * "element=SETTINGS_SCREEN, event=TAPPED_BUTTON [ ok ]". Any exception, including one from a
	 * null args array in the loop, is caught and logged, so tracking never throws to the caller.
	 */
	public static void trackUi(UiElement element, UiEvent event, String... args) {
		try {
			String logLine = "element=" + element + ", event=" + event + " [ ";
			for (String arg : args) {
				logLine += arg + " ";
			}
			Logger.i(logLine + "]");
			if (uiEventTable != null) {
				// The Date is taken here, not inside the queued task, so the stored time is when
				// the event happened rather than when the executor reached it.
				asyncAddUiTrackingEntry(new Date(), element, event, args);
			} else {
				Logger.w("Table wasn't initialized!");
			}
		} catch (Exception e) {
			Logger.w("Got exception: " + Log.getStackTraceString(e));
		}
	}

	private static void asyncAddUiTrackingEntry(final Date time, final UiElement element, final UiEvent event, final String... args) {

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (uiEventTable != null) {
					uiEventTable.addUiTrackingEntry(time, element, event, args);
				}
			}
		});

	}

	public static void trackUi(UiElement element, UiEvent event) {
		// An empty array makes the log line end in "[ ]".
		trackUi(element, event, new String[0]);
	}

}
