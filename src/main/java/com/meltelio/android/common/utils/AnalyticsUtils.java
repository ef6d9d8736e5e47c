/*
 * Wraps Google Analytics tracking behind one lazily created instance per process, or a no-op
 * instance when analytics are disabled, when the caller passes a null context before any instance
 * exists, or when construction throws. Tracking, page-view and activity lifecycle calls are
 * wrapped in Runnables and handed to serialExecutor instead of calling the tracker on the caller's
 * thread. Construction queues a startup task. It sends a first-run page view once, and it resends
 * device parameters as custom variables whenever their hash differs from the one saved in default
 * SharedPreferences. chooseDispatchInterval maps the active network type to a dispatch period,
 * which setDispatchPeriod passes to GAServiceManager.
 */
package com.meltelio.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.network.NetworkUtils;

import java.util.Map;

/**
 * Simple wrapper around Google Analytics event tracking.
 *
 */
public class AnalyticsUtils {

    /**
     * Dispatch periods are in seconds: 30 * 60 = 1800 on mobile and 5 * 60 = 300 on Wi-Fi, so
     * Wi-Fi dispatches six times as often. chooseDispatchInterval returns -1 when there is no
     * usable connection.
     */
    public static final int DISPATCH_INTERVAL_MOBILE_SECONDS = 30 * 60;
    public static final int DISPATCH_INTERVAL_WIFI_SECONDS = 5 * 60;
    public static final int DISPATCH_INTERVAL_NO_CONNECTIVITY = -1;

    /**
     * volatile so that the unlocked null check in getInstance sees a fully constructed instance,
     * published inside the synchronized block (double-checked locking).
     */
    private static volatile AnalyticsUtils sInstance;
    private static final Object sInstanceLock = new Object();

    /**
     * Each instance, including the no-op one, creates its own executor, and every Runnable built
     * in this class is passed to it.
     */
    private final ThreadedSerialExecutor serialExecutor = ThreadedSerialExecutor.createWithDefaultExecutor();

    private Context mApplicationContext;
    private Tracker mTracker;
    private EasyTracker mEasyTracker;
    /**
     * Checked first in getInstance, so once disableAnalytics runs, every later getInstance returns
     * the no-op object, while references already handed out keep working; nothing here sets it
     * back to true.
     */
    private static boolean analyticsEnabled = true;

    /**
     * Built with a null context, so the constructor returns before touching the tracker and leaves
     * mTracker, mEasyTracker and mApplicationContext null. The overrides turn the tracking,
     * dispatch and activity methods into no-ops so they never reach those null fields.
     */
    private static AnalyticsUtils sEmptyAnalyticsUtils = new AnalyticsUtils(null) {
        @Override public void trackEvent(String category, String action, String label, int value) { }
        @Override public void trackEvent(String category, String action, String label) {}
        @Override public void trackEvent(String category, String action, String label, Long value) {}
        @Override public void trackTimeSpent(String page, long timerMs) {}
        @Override public void dispatch() { }
        @Override public void setDispatchPeriod() {}
        @Override public void activityStart(Activity activity) {}
        @Override public void activityStop(Activity activity) {}
        @Override public void trackPageView(final String path) {}
    };

    public static void disableAnalytics() { analyticsEnabled = false; }

    public static AnalyticsUtils getInstance(Context context) {
        if (!analyticsEnabled) {
            return sEmptyAnalyticsUtils;
        }
        try {
            if (sInstance == null) {
                // A null context is refused only while no instance exists; once sInstance is set,
                // later calls may pass null.
                if (context == null) {
                    return sEmptyAnalyticsUtils;
                }
                synchronized (sInstanceLock) {
                    if (sInstance == null) {
                        sInstance = new AnalyticsUtils(context);
                    }
                }
            }
            return sInstance;
        } catch (Exception e) {
            Logger.e(e);
            return sEmptyAnalyticsUtils;
        }
    }

    private static class CustomVariableParams {
        public final int index;
        public final String name;
        public final String value;
        public final int scope; // 1=visitor, 2=session, 3=page level.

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

    private AnalyticsUtils(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the caller's, since the singleton lives for
        // the whole process and must not hold an Activity.
        mApplicationContext = context.getApplicationContext();
        mEasyTracker = EasyTracker.getInstance();
        mEasyTracker.setContext(mApplicationContext);
        mTracker = EasyTracker.getTracker();

        // The startup work reads preferences and sends page views, so it is queued on
        // serialExecutor instead of running in the constructor, which getInstance calls while
        // holding sInstanceLock.
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.ifmt("Initializing Analytics");
                if (VersionInfo.instance().isInternalBuild()) {
                    GoogleAnalytics.getInstance(context).setDebug(true);
                    // Internal builds get a /DevBuild page view carrying a session-scope (2)
                    // variable in slot 1.
                    trackPageView("/DevBuild", new CustomVariableParams[]{
                            new CustomVariableParams(1, "meltelio_dev_build", "yes", 2),
                    });
                }

                SharedPreferences prefs = getPrefs();

                // The flag defaults to true when absent, so /Beginning/FirstRun is sent once per
                // preferences store; the flag is cleared right after the page view is queued.
                if (prefs.getBoolean("gaFirstRunKey", true)) {
                    trackPageView("/Beginning/FirstRun");
                    prefs.edit().putBoolean("gaFirstRunKey", false).apply();
                }

                // Rather than tracking custom vars on every invocation, we do a refresh whenever the
                // parameters are changed. This is signalled by the SHA of those parameters.
                String savedRefreshHash = prefs.getString("gaRefreshHash", "");
                Logger.ifmt("currentHash='%s', savedHash='%s'", SystemParametersUtils.PARAMETERS.sha1, savedRefreshHash);
                if (!SystemParametersUtils.PARAMETERS.sha1.equals(savedRefreshHash)) {
                    Logger.ifmt("Hashes differ, resending custom variables");
                    // The new hash is saved before the variables are queued, so a send that fails
                    // is not retried until the parameters change again.
                    prefs.edit().putString("gaRefreshHash", SystemParametersUtils.PARAMETERS.sha1).apply();

                    // apiLevel and model go in slots 1 and 2 with visitor scope (1).
                    trackPageView("/Visitor", new CustomVariableParams[]{
                            new CustomVariableParams(1, "apiLevel", SystemParametersUtils.PARAMETERS.apiLevel, 1),
                            new CustomVariableParams(2, "model", SystemParametersUtils.PARAMETERS.model, 1),
                    });

                    // Each parameter in the sorted map gets its own page view through
                    // trackVisitorVariable.
                    for (Map.Entry<String,String> systemParameter : SystemParametersUtils.PARAMETERS.sortedMap.entrySet()) {
                        trackVisitorVariable(systemParameter.getKey(), systemParameter.getValue());
                    }
                }
            }
        });
    }

    /**
     * Reuses slot 1 at page scope (3) for every parameter and puts the name in the path; for
     * example, name "locale" with value "en" yields path /Visitor/locale carrying locale=en.
     */
    private void trackVisitorVariable(final String name, final String value) {
        Logger.ifmt("tracking custom variable name=%s, value=%s", name, value);
        trackPageView("/Visitor/" + name,
                      new CustomVariableParams[] {
                              new CustomVariableParams(1, name, value, 3) });
    }

    /**
     * Needs mApplicationContext, which only the constructor sets; the no-op instance leaves it
     * null.
     */
    private SharedPreferences getPrefs() {
        // Use default settings.
        return PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
    }

    /**
     * Use only for testing!
     */
    public void DEBUG_clearRefreshHash() {
        // Removing the key makes the next construction compare the current hash against the
        // getString default rather than a saved value.
        getPrefs().edit().remove("gaRefreshHash").apply();
    }

    /**
     * Only Wi-Fi and mobile networks get a period; no active network and any other type, such as
     * Ethernet, both give -1. For example, a mobile connection yields 1800.
     */
    public static int chooseDispatchInterval(Context context) {
        Optional<NetworkInfo> activeNetworkInfo = NetworkUtils.getActiveNetworkInfo(context);
        if (!activeNetworkInfo.isPresent()) {
            return DISPATCH_INTERVAL_NO_CONNECTIVITY;
        }
        return activeNetworkInfo.get().getType() == ConnectivityManager.TYPE_WIFI ?
                DISPATCH_INTERVAL_WIFI_SECONDS :
                activeNetworkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE ?
                        DISPATCH_INTERVAL_MOBILE_SECONDS :
                        DISPATCH_INTERVAL_NO_CONNECTIVITY;
    }

    /**
     * Log an event that has a corresponding value
     *
     * @param category event category (ie: "usage")
     * @param action event action (ie: "launch")
     * @param label event source (ie: "menu")
     * @param value event value (ie: 42)
     */
    public void trackEvent(String category, String action, String label, int value) {
        // Widens to long so the call lands on the Long overload.
        trackEvent(category, action, label, (long)value);
    }

    /**
     * Log an event w/o a corresponding value
     *
     * @param category event category (ie: "usage")
     * @param action event action (ie: "launch")
     * @param label event source (ie: "menu")
     */
    public void trackEvent(String category, String action, String label) {
        // The literal null resolves to the Long overload, since an int parameter cannot take null.
        trackEvent(category, action, label, null);
    }


    /**
     * Log an event
     *
     * @param category event category (ie: "usage")
     * @param action event action (ie: "launch")
     * @param label event source (ie: "menu")
     * @param value event value (ie: 42)
     */
    public void trackEvent(final String category, final String action, final String label, final Long value) {
        // The try/catch and the log cover only the call to synchronizedTrackEvent, which queues
        // the send; sendEvent itself runs later in a separate task.
        serialExecutor.execute(new Runnable() {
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

    private void trackPageView(final String path, final CustomVariableParams[] customVariables) {
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronizedTrackPageView(path, customVariables);
                // customVariables must be non-null because its length is read here; the Gson dump
                // is built only when logging is on and there is at least one variable.
                if (Logger.SHOULD_LOG && customVariables.length > 0) {
                    Logger.ifmt("trackPageView: path=%s, customVariables=%s",
                                path,
                                new Gson().toJson(customVariables));
                } else {
                    Logger.ifmt("trackPageView: path=%s", path);
                }
            }
        });
    }

    public void trackTimeSpent(String page, long timerMs) {
        // Rounds up to whole seconds: 1500 ms gives (1500 + 999) / 1000 = 2, 1000 ms gives 1, and
        // 0 ms gives 0.
        trackEvent("Pages", "Seconds Spent", page, (int)((timerMs + 999) / 1000));
    }

    /**
     * Performs a synchronous dispatch of the analytics data to the server. Note that this isn't usually useful, since
     * the analytics lifecycle takes place by default on a separate thread, so using this method inside onStop on
     * an Activity for example does not guarantee that the request finished.
     *
     * Use with care.
     */
    public void dispatch() {
        // Failures are only logged, so callers never see an exception.
        try {
            GAServiceManager.getInstance().dispatch();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void setDispatchPeriod() {
        // The period is taken from the network at call time; this class does not reapply it when
        // connectivity changes.
        GAServiceManager.getInstance().setDispatchPeriod(chooseDispatchInterval(mApplicationContext));
    }

    private synchronized void synchronizedTrackPageView(String path,
                                                        CustomVariableParams[] customVariables) {
    }

    private void synchronizedTrackEvent(final String category, final String action, final String label, final Long value) {
        // Queues sendEvent as another task, so the event is sent by a task queued after the one
        // that called this method.
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mTracker.sendEvent(category, action, label, value);
            }
        });
    }

    public void activityStart(final Activity activity) {
        // The Activity reference is held by the queued task until it runs.
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mEasyTracker.activityStart(activity);
            }
        });
    }

    public void activityStop(final Activity activity) {
        // The Activity reference is held by the queued task until it runs.
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mEasyTracker.activityStop(activity);
            }
        });
    }

    public void trackPageView(final String path) {
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends only the path, with no custom variables.
                mTracker.sendView(path);
            }
        });
    }
}
