/*
 * Wraps the Google Analytics tracker as a lazily created process-wide singleton. The constructor
 * starts a session with a dispatch interval chosen from the active network. It then queues
 * one-time page views: a dev-build marker, a first-run marker guarded by a preference flag, and
 * visitor custom variables. The visitor variables are resent only when the system-parameters hash
 * differs from the one saved in preferences. Public tracking calls are queued on the instance's
 * executor and reach the tracker through synchronized methods, which share a lock with dispatch
 * and setDispatchPeriod.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SystemParametersUtils;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;

import java.util.Map;

public class AnalyticsUtils {

	public static final int DISPATCH_INTERVAL_MOBILE_SECONDS = 30 * 60;
	public static final int DISPATCH_INTERVAL_WIFI_SECONDS = 5 * 60;
	/**
	 * Returned for anything but WiFi or mobile, and passed to startNewSession unchanged.
	 */
	public static final int DISPATCH_INTERVAL_NO_CONNECTIVITY = -1;

	private static volatile AnalyticsUtils sInstance;
	private static final Object sInstanceLock = new Object();

	/**
	 * Built with a null context, so the constructor skips all setup and mTracker stays null. Only
	 * the two public tracking methods are silenced; dispatch and setDispatchPeriod on this
	 * instance fail on the null tracker and just log the exception.
	 */
	private static AnalyticsUtils sEmptyAnalyticsUtils = new AnalyticsUtils(null, null) {
		@Override
		public void trackEvent(String category, String action, String label, int value) {
		}

		@Override
		public void trackPageView(String path) {
		}
	};

	private Context mApplicationContext;
	private GoogleAnalyticsTracker mTracker;

	private final ThreadedSerialExecutor executor = new ThreadedSerialExecutor();

	/**
	 * Double-checked locking on the volatile sInstance. A null context before initialization
	 * returns the empty instance without creating one, so a later call with a context can still
	 * create it. webPropertyId matters only on the creating call; later values are ignored.
	 */
	public static AnalyticsUtils getInstance(Context context, String webPropertyId) {
		try {
			if (sInstance == null) {
				if (context == null) {
					return sEmptyAnalyticsUtils;
				}
				synchronized (sInstanceLock) {
					if (sInstance == null) {
						sInstance = new AnalyticsUtils(context, webPropertyId);
					}
				}
			}
			return sInstance;
		} catch (Exception e) {
			Logger.e(e);
			return sEmptyAnalyticsUtils;
		}
	}

	private AnalyticsUtils(Context context, String webPropertyId) {
		if (context != null) {
			// The application context is kept rather than the caller's, so an Activity passed in
			// is not retained by the singleton.
			mApplicationContext = context.getApplicationContext();
			mTracker = GoogleAnalyticsTracker.getInstance();

			Logger.ifmt("Starting new session, webPropertyId=%s", webPropertyId);
			// orNull gives null when there is no active network, which chooseDispatchInterval maps
			// to DISPATCH_INTERVAL_NO_CONNECTIVITY.
			mTracker.startNewSession(webPropertyId, chooseDispatchInterval(NetworkUtils.getActiveNetworkInfo(context).orNull()), context);

			Logger.ifmt("Initializing Analytics");

			if (VersionInfo.instance().isInternalBuild()) {
				mTracker.setDebug(true);
				trackPageView("/DevBuild", new CustomVariableParams[] { new CustomVariableParams(1, "meltelio_dev_build", "yes", 2) });
			}

			SharedPreferences prefs = getPrefs();

			// Report the first run only once per installation
			boolean gaFirstRunKey = prefs.getBoolean("gaFirstRunKey", true);
			if (gaFirstRunKey) {
				trackPageView("/Beginning/FirstRun");
				prefs.edit().putBoolean("gaFirstRunKey", false).commit();
			}

			String currentHash = SystemParametersUtils.PARAMETERS.sha1;
			// On a fresh install the saved hash is "", so the visitor variables are sent once.
			// They are sent again whenever the parameters hash changes. The new hash is saved
			// before sending.
			String savedHash = prefs.getString("gaRefreshHash", "");
			Logger.ifmt("currentHash='%s', savedHash='%s'", currentHash, savedHash);
			if (!currentHash.equals(savedHash)) {
				Logger.ifmt("Hashes differ, resending custom variables");
				prefs.edit().putString("gaRefreshHash", currentHash).commit();
				trackPageView(
						"/Visitor",
						new CustomVariableParams[] { new CustomVariableParams(1, "apiLevel", SystemParametersUtils.PARAMETERS.apiLevel, 1),
								new CustomVariableParams(2, "model", SystemParametersUtils.PARAMETERS.model, 1), });
				for (Map.Entry<String, String> entry : SystemParametersUtils.PARAMETERS.sortedMap.entrySet()) {
					trackVisitorVariable(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	private void trackVisitorVariable(String name, String value) {
		Logger.ifmt("tracking custom variable name=%s, value=%s", name, value);
		// Every visitor variable reuses custom-variable slot 1. Each is set right before its own
		// page view, e.g. name "model" gives path "/Visitor/model".
		trackPageView("/Visitor/" + name, new CustomVariableParams[] { new CustomVariableParams(1, name, value, 3) });
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
	}

	public void DEBUG_clearRefreshHash() {
		getPrefs().edit().remove("gaRefreshHash").commit();
	}

	/**
	 * WiFi gives 5*60 = 300 seconds and mobile gives 30*60 = 1800. Any other type, or a null info,
	 * gives -1.
	 */
	public static int chooseDispatchInterval(NetworkInfo networkInfo) {
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return DISPATCH_INTERVAL_WIFI_SECONDS;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return DISPATCH_INTERVAL_MOBILE_SECONDS;
			}
		}
		return DISPATCH_INTERVAL_NO_CONNECTIVITY;
	}

	/**
	 * Runs later on the executor, and tracker exceptions are caught and logged inside the task, so
	 * callers never see them.
	 */
	public void trackEvent(final String category, final String action, final String label, final int value) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					synchronizedTrackEvent(category, action, label, value);
					Logger.ifmt("trackEvent: %s / %s / %s / %s", category, action, label, value);
				} catch (Exception e) {
					Logger.efmt(e, "trackEvent: %s / %s / %s / %s", category, action, label, value);
				}
			}
		});
	}

	private static class CustomVariableParams {
		public final int index;
		public final String name;
		public final String value;
		public final int scope;

		public CustomVariableParams(int index, String name, String value, int scope) {
			this.index = index;
			this.name = name;
			this.value = value;
			this.scope = scope;
		}

		@Override
		public String toString() {
			return String.format("CV[%s=%s,index=%s,scope=%s", name, value, index, scope);
		}
	}

	public void trackPageView(String path) {
		trackPageView(path, new CustomVariableParams[] {});
	}

	private void trackPageView(final String path, final CustomVariableParams[] customVariables) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				synchronizedTrackPageView(path, customVariables);
				// The Gson serialization runs only when logging is on and there are custom
				// variables to show.
				if (Logger.SHOULD_LOG && customVariables.length > 0) {
					Logger.ifmt("trackPageView: path=%s, customVariables=%s", path, new Gson().toJson(customVariables));
				} else {
					Logger.ifmt("trackPageView: path=%s", path);
				}
			}
		});

	}

	/**
	 * E.g. 1001 ms gives (1001+999)/1000 = 2 seconds, 1000 ms gives 1, and 0 gives 0. The result
	 * is cast to int.
	 */
	public void trackTimeSpent(String page, long interval) {
		// +999 to force ceiling-like behavior (works for positive values)
		trackEvent("Pages", "Seconds Spent", page, (int) ((interval + 999) / 1000));
	}

	/**
	 * Synchronized on the instance, the same lock as the queued tracker calls, so a dispatch never
	 * overlaps an event or page view being recorded.
	 */
	public synchronized void dispatch() {
		try {
			mTracker.dispatch();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public synchronized void setDispatchPeriod(int seconds) {
		try {
			mTracker.setDispatchPeriod(seconds);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Setting the custom variables and tracking the page happen under one lock, so another page
	 * view on this instance cannot slip between them and pick up these variables.
	 */
	private synchronized void synchronizedTrackPageView(String path, CustomVariableParams[] customVariables) {
		for (CustomVariableParams cv : customVariables) {
			mTracker.setCustomVar(cv.index, cv.name, cv.value, cv.scope);
		}
		mTracker.trackPageView(path);
	}

	private synchronized void synchronizedTrackEvent(String category, String action, String label, int value) {
		mTracker.trackEvent(category, action, label, value);
	}
}
