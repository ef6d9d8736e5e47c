/*
 * Drives a home-screen widget that cycles through the apps that used mobile data recently. onDiff
 * is called with each system traffic diff; it feeds per-process rolling windows and publishes a
 * snapshot of the processes that have traffic in their window. updateRemoteWidget runs on each
 * tick of the transition action; it reads that snapshot under the object lock and shows one
 * process per tick, or else a WiFi or no-data screen. The two sides share lastSavedTime,
 * lastSavedSnapshot and lastSavedProcesses, which are replaced together inside synchronized(this).
 * Enabling or showing the widget starts a 3000 ms repeating alarm, and disabling or hiding it
 * cancels the alarm.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.base.Optional;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.profile.LocalAppProfile;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.traffic.TrafficWindow;
import com.meltelio.android.onavoid.widget.providers.LiveUsageWidgetProvider;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.onavoid.monitor.SystemTrafficMonitor;
import com.meltelio.android.onavoid.service.SystemTrafficDiffer;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class LiveUsageWidgetHandler extends BackgroundWidgetHandler implements SystemTrafficMonitor.DiffListener {
    public static final String LIVE_USAGE_WIDGET_HANDLER = "LiveUsageWidgetHandler";
    public static final String LIVE_USAGE_TRANSITION_ACTION = "LiveUsageTransitionAction";
    private final SizeFormatter sizeFormatter;
    /**
     * Rolling traffic window per process name. Entries are added in onDiff, and a known process
     * that is absent from a diff still gets a zero sample.
     */
    private Map<String, TrafficWindow> monitoredProcessWindows;

    /**
     * Position in lastSavedProcesses of the process shown last. It is advanced before use, so
     * starting from 0 the first entry shown is index 1 when there are two or more processes.
     */
    private int liveUsageIndex;
    /**
     * The three snapshot fields are replaced as a group under the lock and always hold the same
     * set of names: lastSavedProcesses is a list of lastSavedSnapshot's keys.
     */
    private Map<String, Long> lastSavedSnapshot;
    private List<String> lastSavedProcesses;
    private Date lastSavedTime;
    /**
     * Null after a WiFi or no-data screen, so the next live screen always counts as a new process
     * and rebuilds the app layout.
     */
    private String lastPresentedProcess;
    private ScreenState lastScreen;

    private AppWidgetManager manager;
    private ComponentName liveUsageWidget;
    private AppProfileProvider appProfileProvider;
    private HardCodedAppProfileProvider hardCodedAppProfileProvider;
    @Inject
    CountSettings countSettings;

    @Inject
    public LiveUsageWidgetHandler(Context context, HardCodedAppProfileProvider hardCodedAppProfileProvider, SizeFormatter sizeFormatter) {
        super(context);
        this.sizeFormatter = sizeFormatter;
        this.monitoredProcessWindows = new HashMap<String, TrafficWindow>();

        liveUsageIndex = 0;
        lastSavedSnapshot = new HashMap<String, Long>();
        lastSavedProcesses = new ArrayList<String>();
        lastSavedTime = new Date();
        lastPresentedProcess = null;
        lastScreen = null;

        manager = AppWidgetManager.getInstance(this.context);
        liveUsageWidget = new ComponentName(this.context, LiveUsageWidgetProvider.class);
        appProfileProvider = AppProfileProvider.getInstance(context);
        this.hardCodedAppProfileProvider = hardCodedAppProfileProvider;
    }

    @Override
    public boolean handleWidgetMessage(Intent intent) {
        final String action = intent.getAction();

        Logger.d(String.format("Received intent %s", action));
        boolean result = true;

        if (LIVE_USAGE_TRANSITION_ACTION.equals(action)) {
            updateRemoteWidget();
        } else if (super.handleWidgetMessage(intent)) {
            result = true;
        } else {
            Logger.w(String.format("Unknown action received: '%s'. Ignoring..", action));
            result = false;
        }

        return result;
    }

    @Override
    protected void onEnabled() {
        UiEventLogger.trackUi(UiEventLogger.UiElement.LIVE_USAGE_APP_WIDGET, UiEventLogger.UiEvent.ENABLED_APP_WIDGET);
        lastScreen = null;
        // Sets up the click intent that opens LauncherActivity and pushes it once before the first
        // redraw.
        final RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout_live_usage);
        final Intent clickIntent = new Intent(this.context, LauncherActivity.class);
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(this.context, 0, clickIntent, 0);
        views.setOnClickPendingIntent(R.id.liveUsageWidget, pendingIntent);
        manager.updateAppWidget(liveUsageWidget, views);

        updateRemoteWidget();

        // Starts the repeating tick that sends LIVE_USAGE_TRANSITION_ACTION every 3000 ms;
        // WidgetUtils.setAlarm makes the first tick fire right away.
        WidgetUtils.setAlarm(context, LIVE_USAGE_WIDGET_HANDLER, LIVE_USAGE_TRANSITION_ACTION, 3000L);

        Logger.i("LiveUsage Widget Enabled");
        countSettings.liveWidgetEnabled().set(true);
    }

    @Override
    protected void onDisabled() {
        UiEventLogger.trackUi(UiEventLogger.UiElement.LIVE_USAGE_APP_WIDGET, UiEventLogger.UiEvent.DISABLED_APP_WIDGET);
        lastScreen = null;
        // A rate of -1 makes setAlarm cancel the tick rather than schedule it.
        WidgetUtils.setAlarm(context, LIVE_USAGE_WIDGET_HANDLER, LIVE_USAGE_TRANSITION_ACTION, -1);
        Logger.i("LiveUsage Widget Disabled");
        countSettings.liveWidgetEnabled().set(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        WidgetUtils.setAlarm(context, LIVE_USAGE_WIDGET_HANDLER, LIVE_USAGE_TRANSITION_ACTION, 3000L);
        Logger.i("LiveUsage Widget is Visible");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        WidgetUtils.setAlarm(context, LIVE_USAGE_WIDGET_HANDLER, LIVE_USAGE_TRANSITION_ACTION, -1);
        Logger.i("LiveUsage Widget is Invisible");
    }

    @Override
    public void onDiff(SystemTrafficDiffer.DiffParams params) {
        // We only care for good old data traffic:
        if (!isEnabled || (params.networkType != NetworkType.MOBILE)) {
            return;
        }

        final ProcessTrafficSnapshot systemProcessSnapshot = params.snapshot.getProcessTrafficSnapshot();

        // Every known process gets exactly one sample per mobile diff, with zero when the snapshot
        // has no entry for it, so all windows advance together whether or not the process was
        // active.
        for (final String processName : monitoredProcessWindows.keySet()) {
            TrafficSnapshot processSnapshot = systemProcessSnapshot.get(processName);
            if (processSnapshot != null) {
                monitoredProcessWindows.get(processName).addTrafficSample(processSnapshot.getTotal());
            } else {
                monitoredProcessWindows.get(processName).addTrafficSample(0L);
            }
        }

        // Windows for new processes are created after the loop above, so a new process contributes
        // exactly one sample on its first diff rather than two.
        for (final String processName : systemProcessSnapshot.allProcessNames()) {
            if (!monitoredProcessWindows.containsKey(processName)) {
                TrafficWindow newWindow = new TrafficWindow(360);
                newWindow.addTrafficSample(systemProcessSnapshot.get(processName).getTotal());
                monitoredProcessWindows.put(processName, newWindow);
            }
        }

        // Build a new snapshot of the processes that had traffic in their window:
        final Date newSavedTime = new Date();
        Map<String, Long> newSavedSnapshot = new HashMap<String, Long>();
        // Stays false when every window sums to zero. In that case the earlier snapshot and its
        // time stay in place and keep aging, and updateRemoteWidget turns that into the no-data
        // screen after 180 minutes.
        boolean isDataFound = false;
        for (final String processName : monitoredProcessWindows.keySet()) {
            long processTrafficInWindow = monitoredProcessWindows.get(processName).getTotalTrafficInWindow();
            // Only processes with traffic in their window are kept, and names matching
            // MELTELIO_PACKAGE_ID_REGEX_REPO are always left out.
            if ((processTrafficInWindow > 0) && !AppConsts.MELTELIO_PACKAGE_ID_REGEX_REPO.matches(processName)) {
                newSavedSnapshot.put(processName, processTrafficInWindow);
                isDataFound = true;
            }
        }

        // Update the data atomically. Just in case:
        if (isDataFound) {
            // The list is built before the lock is taken, so the critical section is only three
            // reference swaps. A reader under the same lock sees either the old set or the new
            // one, never a mix.
            final List<String> newSavedProcesses = new ArrayList<String>(newSavedSnapshot.keySet());
            Logger.d(String.format("Updating live snapshot: Old [%d apps, %s] => New [%d apps, %s]",
                    lastSavedSnapshot.size(), lastSavedTime, newSavedSnapshot.size(), newSavedTime));
            synchronized (this) {
                lastSavedTime = newSavedTime;
                lastSavedSnapshot = newSavedSnapshot;
                lastSavedProcesses = newSavedProcesses;
            }
            Logger.d("Live snapshot updated successfully");
        }
    }

    /**
     * Called on each tick. It picks the WiFi screen first, then the no-data screen, and otherwise
     * the next process in the rotation; it pushes a freshly built RemoteViews each time.
     */
    private void updateRemoteWidget() {
        final RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout_live_usage);

        // If we're in a Wifi network we just show a nice message:
        final NetworkType networkType = NetworkUtils.getNetworkType(this.context);
        if (networkType == NetworkType.WIFI) {
            Logger.i(String.format("Displaying WIFI screen (lastScreen=%s)", lastScreen));
            views.setTextViewText(R.id.liveUsageWidgetBlankText, this.context.getResources().getText(R.string.live_usage_widget_wifi));
            views.setViewVisibility(R.id.liveUsageWidgetAppLayout, View.GONE);
            views.setViewVisibility(R.id.liveUsageWidgetBlankLayout, View.VISIBLE);
            manager.updateAppWidget(liveUsageWidget, views);
            this.lastPresentedProcess = null;
            lastScreen =  ScreenState.WIFI;
            return;
        }

        // Getting the current data in a thread-safe way:
        boolean isEmptySnapshot = false;
        int passedMinutes = 0;
        int liveCount = 0;
        String liveProcess = null;
        long dataUsed = 0;

        synchronized (this) {
            // Only the snapshot is checked for emptiness. Because lastSavedProcesses holds the
            // same names, liveCount below is never zero and the modulo always has a non-zero
            // divisor.
            if (lastSavedTime == null || lastSavedSnapshot == null || lastSavedSnapshot.isEmpty()) {
                Logger.w("No data to show yet, waiting for traffic monitoring..");
                isEmptySnapshot = true;
            } else { // Something to show:
                final Date lastRegisterTime = lastSavedTime;
                final Date currentTime = new Date();
                // This is the age of the snapshot as a whole, counted from the last onDiff that
                // found traffic, so it is the same for every process in it.
                passedMinutes = getPassedMinutes(lastRegisterTime, currentTime);

                liveCount = lastSavedProcesses.size();
                // The modulo keeps the index in range even when the list has shrunk since the last
                // tick; for example, index 4 with 3 processes gives (4+1)%3 = 2.
                liveUsageIndex = (liveUsageIndex + 1) % liveCount; // Advance to the next presented process.
                liveProcess = lastSavedProcesses.get(liveUsageIndex);
                // liveProcess comes from the snapshot's own key list, so get always finds a value
                // to unbox.
                dataUsed = lastSavedSnapshot.get(liveProcess);
            }
        }

        // A snapshot saved 180 minutes or more ago counts as no data; for example, 10,800,000 ms
        // gives 180 and shows the blank screen.
        if (isEmptySnapshot || (passedMinutes >= 180)) {
            Logger.i(String.format("Using an empty screen (isEmptySnapshot=%s, passedMinutes=%d, lastScreen=%s)",
                    isEmptySnapshot, passedMinutes, lastScreen));
            views.setTextViewText(R.id.liveUsageWidgetBlankText, this.context.getResources().getText(R.string.live_usage_widget_no_data));
            views.setViewVisibility(R.id.liveUsageWidgetAppLayout, View.GONE);
            views.setViewVisibility(R.id.liveUsageWidgetBlankLayout, View.VISIBLE);
            manager.updateAppWidget(liveUsageWidget, views);
            this.lastPresentedProcess = null;
            lastScreen = ScreenState.NO_DATA;
            return;
        }

        // When no profile is found, the widget keeps its previous screen and lastPresentedProcess
        // is unchanged. The index has already moved, so the next tick tries the next process.
        final LocalAppProfile appProfile = getAppProfile(liveProcess);
        if (appProfile == null) {
            Logger.i(String.format("AppProfile of '%s' isn't known. Skipping it for now..", liveProcess));
            return;
        }

        // For the same process as last time, the existing app child layout is kept and only its
        // icon and texts are set below. A new process gets the child layout removed and added
        // again.
        final boolean isSameProcess = liveProcess.equals(this.lastPresentedProcess);
        Logger.d(String.format("Displaying the app profile for %s %s (%d/%d), UpdateTime=%s",
               (isSameProcess ? "same" : "new"), liveProcess, liveUsageIndex+1, liveCount, lastSavedTime));

        if (!isSameProcess) {
            views.removeAllViews(R.id.liveUsageWidgetAnimatedLayout);
            final RemoteViews newAppLayoutView = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout_live_usage_app);
            views.addView(R.id.liveUsageWidgetAnimatedLayout, newAppLayoutView);
        }

        views.setViewVisibility(R.id.liveUsageWidgetBlankLayout, View.GONE);
        views.setViewVisibility(R.id.liveUsageWidgetAppLayout, View.VISIBLE);

        final Intent clickIntent = new Intent(this.context, LauncherActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, clickIntent, 0);
        views.setOnClickPendingIntent(R.id.liveUsageWidget, pendingIntent);

        // On failure updateAppWidget is not called, so the previous screen stays visible and the
        // rotation moves on at the next tick.
        if (!setAppProfile(views, appProfile, dataUsed, passedMinutes)) { // Something went wrong, better to be safe than sorry.
            Logger.w(String.format("Failed querying the App %s profile details. Will skip it..", liveProcess));
        } else {
            manager.updateAppWidget(liveUsageWidget, views);
            this.lastPresentedProcess = liveProcess;
            lastScreen = ScreenState.LIVE_DATA;
            Logger.d("Done updating LiveUsage widget");
        }
    }

    /**
     * The hard-coded provider is asked first, and the general provider only when that returns
     * null; the result is null when neither knows the package.
     */
    private LocalAppProfile getAppProfile(String packageName) {
        LocalAppProfile result = hardCodedAppProfileProvider.getProfile(packageName);

        if (result == null) {
            final Optional<AppProfile> appProfileOptional = appProfileProvider.getAppProfile(packageName);
            if (appProfileOptional.isPresent()) {
                result = appProfileOptional.get().localAppProfile;
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Set the given appProfile to the given RemoteViews.
     */
    private boolean setAppProfile(RemoteViews views, LocalAppProfile appProfile, long dataUsed, int passedMinutes) {
        boolean result;

        // Any failure returns false so the caller skips updateAppWidget: a missing or non-bitmap
        // icon, a null name, or an exception while filling the views.
        try {
            final Drawable drawable = appProfile.getIcon(context);
            if ((drawable == null) || !(drawable instanceof BitmapDrawable)) {
                return false;
            }

            final Bitmap icon = ((BitmapDrawable)drawable).getBitmap();
            final String friendlyName = appProfile.friendlyName;
            if ((icon == null) || (friendlyName == null)) {
                return false;
            }

            views.setImageViewBitmap(R.id.liveUsageWidgetAppImg, icon);
            views.setTextViewText(R.id.liveUsageWidgetAppNameTxt, friendlyName);
            views.setTextViewText(R.id.liveUsageWidgetAppUsageTxt, String.format(" %s ", sizeFormatter.legacyFormat(dataUsed)));
            views.setTextViewText(R.id.liveUsageWidgetTimeTxt, getPassedMinutesString(passedMinutes));
            result = true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            result = false;
        }

        return result;
    }

    private String getPassedMinutesString(int passedMinutes) {
        // Zero minutes, meaning under 60000 ms since the snapshot, uses a separate string that
        // takes no number.
        if (passedMinutes == 0) {
            return context.getString(R.string.old_live_usage_widget_in_the_last_minute);
        }

        return context.getString(R.string.old_live_usage_widget_in_the_last_minutes,
                (passedMinutes + 30) + 1);
    }

    private static int getPassedMinutes(Date before, Date after) {
        // Negative spans, as when the wall clock moves back, clamp to 0. The division rounds down,
        // so 119999 ms gives 1 minute.
        long millis = Math.max(0, after.getTime() - before.getTime());
        return (int)(millis / 60000);
    }

    /**
     * Records which screen was shown last; in this class it is read only by log messages.
     */
    private enum ScreenState {
        WIFI, NO_DATA, LIVE_DATA
    }
}
