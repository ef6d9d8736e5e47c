package com.meltelio.android.onavoid.service.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.TopAppsReportActivity;
import com.meltelio.android.onavoid.profile.LocalAppProfile;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The weekly top-apps notification shows only in its window, Sunday 9:00 to 16:59, and opens the
 * weekly report of the week's apps, whose ring shows their share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopAppsWeeklyNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void weeklyNotificationAppearsOnlyInItsSundayWindow() {
        new CountSettings(app).topAppsNotificationExperimentEnabled().set(true);
        // A Sunday at 10:00, inside the window.
        DateTime sunday = new DateTime(2015, 7, 12, 10, 0);
        // Three apps with 5000 bytes each the day before, so together they have 15000 of the
        // device's 20000.
        for (String name : new String[] {"maps", "chat", "video"}) {
            AppProfileTable.getInstance(app).addLocalInfoIfNeeded(
                    new LocalAppProfile(name, "com.example." + name, "1", "/data/app/" + name, 0, null));
            AppTrafficTable.getInstance().addAppStatsEntry(sunday.minusDays(1).toDate(),
                    sunday.minusDays(1).plusMinutes(1).toDate(), 0, "com.example." + name, 5000, 0, 0, 0, 0, 0, 0, 0);
        }
        // The device total of 20000 leaves 5000 to apps not listed.
        DaggerInjector.graph().get(SystemTrafficTable.class).addSystemTrafficStatsEntry(sunday.minusDays(1).toDate(),
                sunday.minusDays(1).plusMinutes(1).toDate(), 0, 20000, 0, 0, 0);

        // The day before, a Saturday, gets no notification.
        assertNull(runAt(sunday.minusDays(1)));
        // 17:00 is past the window's last minute.
        assertNull(runAt(sunday.withHourOfDay(17)));
        // Run last, so the out-of-window runs above can have posted nothing that this check would
        // find.
        Notification shown = runAt(sunday);
        assertEquals(app.getString(R.string.top_apps_weekly_notification_title),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent report = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TopAppsReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(true, report.getBooleanExtra(TopAppsReportActivity.EXTRA_IS_WEEKLY, false));

        // The report's ring shows the top apps' share of the week's use in their own colour.
        View chart = Robolectric.buildActivity(TopAppsReportActivity.class, report).setup().get()
                .findViewById(R.id.top_apps_chart);
        // Drawn into an offscreen bitmap; native graphics mode gives real pixels to read.
        Bitmap ring = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(ring));
        // The point at 7/8 of the width on the middle line must be the dark gray.
        assertEquals(app.getResources().getColor(R.color.top_apps_dark_gray),
                ring.getPixel(chart.getWidth() * 7 / 8, chart.getHeight() / 2));
    }

    private Notification runAt(DateTime now) {
        // The service reads Joda's clock, so it is fixed at the given time and restored in
        // finally.
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
        try {
            Robolectric.buildService(TopAppsWeeklyNotificationService.class).create().get().onHandleIntent(new Intent());
            // Id 7 is the weekly notification; null when the service posted none.
            return shadowOf(notifications).getNotification(7);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
