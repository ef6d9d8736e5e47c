package com.meltelio.android.onavoid.widget;

import static com.meltelio.android.onavoid.widget.DataUsageWidgetTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.base.Suppliers;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.profile.LocalAppProfile;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.service.SystemTrafficDiffer;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler;
import com.meltelio.android.onavoid.widget.providers.AppWatchWidgetProvider;
import com.meltelio.android.onavoid.widget.providers.LiveUsageWidgetProvider;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app-watch and live-usage widgets in the started app: their providers hand each message to
 * BackgroundService, whose handlers fill the widgets from the apps' stored and live mobile use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class, shadows = AppWidgetsTest.ShadowWidgets.class)
public class AppWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's widget manager lacks the update of all of one provider's widgets, and the partial update. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Applies the views to every widget of the provider through the id-based update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                // reapply merges the partial views into each widget's existing view instead of
                // replacing it.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    @Test
    public void appWatchPagesThroughTheCyclesAppsAndLiveUsageRotatesAppsOnItsAlarm() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is the active network, so the live widget counts mobile use.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Maps has more use, 3000 against 1000, so it comes first in app watch.
        installApp("com.example.maps", "Maps", 3000);
        installApp("com.example.chat", "Chat", 1000);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Drops services started during setup, so runStartedService sees only the widgets'
        // requests.
        shadowOf(app).clearStartedServices();

        int appWatch = widgets.createWidget(AppWatchWidgetProvider.class, R.layout.widget_layout_app_watch);
        // Created but not started; each provider request is fed to onStartCommand by hand.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        runStartedService(service);
        View view = widgets.getViewFor(appWatch);
        // Polls up to 600 × 50 ms, about 30 s, while the refreshing text shows, idling the looper
        // and fetching the view again each round since an update can replace it.
        for (int i = 0; i < 600 && view.findViewById(R.id.appWatchRefreshingTxt).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            view = widgets.getViewFor(appWatch);
        }
        // The apps are drawn once loaded, and the system's next periodic update draws them again.
        assertEquals("Maps", text(view, R.id.appWatchWidgetAppNameTxt));
        // The periodic update the system sends, for this widget only.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AppWatchWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWatch}));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(service);
        view = widgets.getViewFor(appWatch);
        assertEquals("1/2", text(view, R.id.appWatchWidgetIndexTxt));
        assertEquals("Maps", text(view, R.id.appWatchWidgetAppNameTxt));
        assertEquals("2 KB used so far", text(view, R.id.appWatchUsedTxt).trim());
        // The right arrow pages to the next app; the click turns into a service request that
        // runStartedService then runs.
        view.findViewById(R.id.appWatchWidgetRightImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService(service);
        view = widgets.getViewFor(appWatch);
        assertEquals("2/2", text(view, R.id.appWatchWidgetIndexTxt));
        assertEquals("Chat", text(view, R.id.appWatchWidgetAppNameTxt));

        int live = widgets.createWidget(LiveUsageWidgetProvider.class, R.layout.widget_layout_live_usage);
        // A new live widget shows the no-data text until a diff arrives.
        runStartedService(service);
        assertEquals(app.getString(R.string.live_usage_widget_no_data), text(widgets.getViewFor(live), R.id.liveUsageWidgetBlankText));
        ProcessTrafficSnapshot perApp = new ProcessTrafficSnapshot();
        perApp.put("com.example.maps", new TrafficSnapshot(3000, 0));
        perApp.put("com.example.chat", new TrafficSnapshot(1000, 0));
        // One mobile sample: 4000 received, 3000 of them by maps and 1000 by chat.
        DaggerInjector.graph().get(LiveUsageWidgetHandler.class).onDiff(new SystemTrafficDiffer.DiffParams(NetworkType.MOBILE,
                new SystemTrafficSnapshot(new TrafficSnapshot(4000, 0), TrafficSnapshot.ZERO, perApp),
                Collections.<String>emptySet(), Suppliers.ofInstance(new HashMap<String, ProcessUtils.ProcessImportance>())));
        Intent transition = null;
        // Looks for the transition alarm the handler scheduled, which repeats every 3000 ms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (LiveUsageWidgetHandler.LIVE_USAGE_TRANSITION_ACTION.equals(intent.getAction())) {
                assertEquals(3000L, alarm.interval);
                transition = intent;
            }
        }
        // Two transitions in a row show each app once, in either order.
        service.onStartCommand(transition, 0, 10);
        String first = text(widgets.getViewFor(live), R.id.liveUsageWidgetAppNameTxt);
        service.onStartCommand(transition, 0, 11);
        String second = text(widgets.getViewFor(live), R.id.liveUsageWidgetAppNameTxt);
        assertEquals(new HashSet<String>(Arrays.asList("Maps", "Chat")), new HashSet<String>(Arrays.asList(first, second)));
    }

    private void installApp(String packageName, String label, long mobileBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Icon 1 resolves below to an 8×8 bitmap, so loading the app's icon succeeds.
        info.applicationInfo.icon = 1;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addDrawableResolution(packageName, 1,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        AppProfileTable.getInstance(app).addLocalInfoIfNeeded(new LocalAppProfile(info, app.getPackageManager()));
        Date now = new Date();
        // A one-minute row ending now, holding the app's mobile use.
        AppTrafficTable.getInstance().addAppStatsEntry(new Date(now.getTime() - 60000), now, 0, packageName,
                mobileBytes, 0, 0, 0, 0, 0, mobileBytes, 0);
    }

    /** What a widget provider asked of BackgroundService, run as the system would. */
    private void runStartedService(BackgroundService service) {
        Intent intent;
        // Drains every queued start but runs only those aimed at BackgroundService; the others are
        // dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }
}
