package com.meltelio.android.onavoid.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.IntroductionScreenActivity;
import com.meltelio.android.onavoid.gui.activity.OverviewScreenActivity;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.service.RoamingWatchdog;

import org.joda.time.DateTime;
import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With a data plan defined, the roaming notification opens the older overview, which first shows
 * its introduction and then the plan's use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class RoamingOverviewTest {
    /**
     * The application Robolectric creates for this test, used for its system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roamingNotificationWithAPlanOpensTheOverview() {
        // The plan is saved before the roaming check runs, so the notification leads to the
        // overview rather than the setup. The cycle began two days ago, lasts a week, and is
        // capped at 1L << 30 = 1,073,741,824 bytes.
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(DateTime.now().minusDays(2)).setPeriod(Weeks.ONE)
                        .setDataCap(Optional.of(1L << 30)).setIsDefaultPlan(false).build());
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        RoamingWatchdog.sendRefreshIntent(app);
        // Runs the queued main-looper work, so the refresh intent is handled and the notification
        // posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 3 is the one the roaming check posts; the saved intent is what its
        // PendingIntent would start.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        assertEquals(OverviewScreenActivity.class.getName(), opened.getComponent().getClassName());

        // The first open shows the introduction; its button leaves it for the overview for good.
        Activity overview = Robolectric.buildActivity(OverviewScreenActivity.class, opened).setup().get();
        Intent intro = shadowOf(overview).getNextStartedActivity();
        assertEquals(IntroductionScreenActivity.class.getName(), intro.getComponent().getClassName());
        Activity introduction = Robolectric.buildActivity(IntroductionScreenActivity.class, intro).setup().get();
        introduction.findViewById(R.id.introduction_btn).performClick();
        overview = Robolectric.buildActivity(OverviewScreenActivity.class,
                shadowOf(introduction).getNextStartedActivity()).setup().get();
        // 1L << 30 bytes must read "1.0GB"; counted in decimal gigabytes it would be about 1.07.
        assertEquals("1.0GB", ((TextView) overview.findViewById(R.id.plan)).getText().toString());
    }
}
