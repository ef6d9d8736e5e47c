package com.meltelio.android.onavoid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.common.base.Suppliers;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.AppProfileScreenActivity;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Bus;

import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The notifications BackgroundService keeps: the ongoing one follows the cycle's use at each
 * refresh of the counted traffic, the roaming one follows roaming on and off, and the usage
 * warning comes once a cycle when the use reaches the stored threshold; an app that uses much data
 * in the background is told of, its alert opening its profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class NotificationsTest {
    /**
     * Each useMobileData call adds one GB, so against the 4 GB cap every call is another 25%.
     */
    private static final long GB = 1024L * 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationsFollowTheUseRoamingTheUsageWarningAndAppsUsingMuchDataInTheBackground() {
        CountSettings settings = new CountSettings(app);
        settings.showOngoingNotification().set(true);
        // Midnight two days ago, so the weekly cycle has begun and the samples at one, two and
        // three hours in lie inside it and before now.
        DateTime start = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(start).setPeriod(Weeks.ONE)
                        .setDataCap(Optional.of(4 * GB)).setIsDefaultPlan(false).build());
        useMobileData(start.plusHours(1));
        // Started with flags 0 and start id 1.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();

        Bus bus = DaggerInjector.graph().get(Bus.class);
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        // Id 5 is the ongoing notification: 1 GB of 4 GB gives 25%.
        assertEquals("25% of 4.0GB used", text(5, Notification.EXTRA_TEXT));
        useMobileData(start.plusHours(2));
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        // A second GB in the same cycle: 2 of 4 is 50%.
        assertEquals("50% of 4.0GB used", text(5, Notification.EXTRA_TEXT));
        settings.showOngoingNotification().set(false);
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        // With the setting off, the next refresh removes the ongoing notification.
        assertNull(shadowOf(notifications).getNotification(5));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setIsNetworkRoaming(true);
        RoamingWatchdog.sendRefreshIntent(app);
        // The refresh is delivered only when the main looper runs, so idle before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Id 3 is the roaming notification, and its title carries the cycle's use, still 50%.
        assertEquals("Roaming: Used 50% / 4.0GB", text(3, Notification.EXTRA_TITLE));
        shadowOf(telephony).setIsNetworkRoaming(false);
        RoamingWatchdog.sendRefreshIntent(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(3));

        // The usage warning: none under the stored 75%, none while switched off, then one a cycle.
        assertNull(shadowOf(notifications).getNotification(1));
        CountSettings warning = DaggerInjector.graph().get(CountSettings.class);
        warning.warnAboutThresholdEnabled().set(false);
        // The third GB brings the use to 75%, the stored threshold, while the warning is switched
        // off.
        useMobileData(start.plusHours(3));
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertNull(shadowOf(notifications).getNotification(1));
        warning.warnAboutThresholdEnabled().set(true);
        // Switching it on lets the next refresh warn for the same use.
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertEquals("You have used 75% of your 4.0GB plan", text(1, Notification.EXTRA_TEXT));
        notifications.cancel(1);
        // Once shown and dismissed, it stays away for the rest of the cycle although the use is
        // still 75%.
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertNull(shadowOf(notifications).getNotification(1));

        // The alert of a watched app first seen with over 5 MB opens its profile with the tip.
        SystemRepository.getInstance(app).setPackageNotify("com.example.video", true);
        AppTrafficWatchdog watchdog = new AppTrafficWatchdog(app, SystemRepository.getInstance(app),
                AppProfileTable.getInstance(app), service.hardCodedAppProfileProvider);
        SystemTrafficSnapshot snapshot = new SystemTrafficSnapshot(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
        // 6 MB puts the app over the 5 MB mark.
        snapshot.getProcessTrafficSnapshot().put("com.example.video", new TrafficSnapshot(6 * 1024 * 1024, 0));
        watchdog.onDiff(new SystemTrafficDiffer.DiffParams(NetworkType.MOBILE, snapshot, Collections.<String>emptySet(),
                Suppliers.ofInstance(Collections.<String, ProcessUtils.ProcessImportance>emptyMap())));
        // Id 2 is the app alert; its pending intent is unwrapped to the intent it would start.
        Intent open = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(AppProfileScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.video", open.getStringExtra(AppProfileScreenActivity.PACKAGE_NAME_EXTRA));
        assertTrue(open.hasExtra(AppTrafficWatchdog.NAME_EXTRA));
    }

    private void useMobileData(DateTime at) {
        // One GB in a one-minute row starting at the given time, counted against the plan.
        DaggerInjector.graph().get(SystemTrafficTable.class).addSystemTrafficStatsEntry(
                at.toDate(), at.plusMinutes(1).toDate(), 0, GB, 0, 0, 0);
    }

    private String text(int id, String key) {
        // A missing extra comes back as "null" rather than throwing; a missing notification still
        // throws.
        return String.valueOf(shadowOf(notifications).getNotification(id).extras.getCharSequence(key));
    }
}
