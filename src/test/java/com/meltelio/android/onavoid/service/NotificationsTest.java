package com.meltelio.android.onavoid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Bus;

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
 * refresh of the counted traffic, and the roaming one follows roaming on and off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class NotificationsTest {
    private static final long GB = 1024L * 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void ongoingNotificationFollowsTheUseAndRoamingNotificationFollowsRoaming() {
        CountSettings settings = new CountSettings(app);
        settings.showOngoingNotification().set(true);
        DateTime start = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(start).setPeriod(Weeks.ONE)
                        .setDataCap(Optional.of(4 * GB)).setIsDefaultPlan(false).build());
        useMobileData(start.plusHours(1));
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);

        Bus bus = DaggerInjector.graph().get(Bus.class);
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertEquals("25% of 4.0GB used", text(5, Notification.EXTRA_TEXT));
        useMobileData(start.plusHours(2));
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertEquals("50% of 4.0GB used", text(5, Notification.EXTRA_TEXT));
        settings.showOngoingNotification().set(false);
        bus.post(TrafficLogger.RefreshDataEvent.Event);
        assertNull(shadowOf(notifications).getNotification(5));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setIsNetworkRoaming(true);
        RoamingWatchdog.sendRefreshIntent(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roaming: Used 50% / 4.0GB", text(3, Notification.EXTRA_TITLE));
        shadowOf(telephony).setIsNetworkRoaming(false);
        RoamingWatchdog.sendRefreshIntent(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(3));
    }

    private void useMobileData(DateTime at) {
        DaggerInjector.graph().get(SystemTrafficTable.class).addSystemTrafficStatsEntry(
                at.toDate(), at.plusMinutes(1).toDate(), 0, GB, 0, 0, 0);
    }

    private String text(int id, String key) {
        return String.valueOf(shadowOf(notifications).getNotification(id).extras.getCharSequence(key));
    }
}
