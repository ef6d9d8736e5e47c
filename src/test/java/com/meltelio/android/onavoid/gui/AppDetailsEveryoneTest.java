package com.meltelio.android.onavoid.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.AppDetailsActivity;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * App details' Everyone tab while the server has not answered yet: the screen goes on and the tab
 * fills in once the answer is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppDetailsEveryoneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void everyoneTabDoesNotHoldTheScreenWhileTheServerIsSilent() throws Exception {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(today).setCycleDayOfMonth(today.getDayOfMonth())
                        .setPeriod(Months.ONE).setDataCap(Optional.of(1000 * DataPlan.MB)).setIsDefaultPlan(false).build());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "App";
        shadowOf(app.getPackageManager()).installPackage(info);
        DaggerInjector.graph().get(SystemTrafficTable.class).addSystemTrafficStatsEntry(
                today.plusSeconds(1).toDate(), today.plusMinutes(1).toDate(), 0, 100 * DataPlan.MB, 0, 0, 0);
        AppTrafficTable.getInstance().addAppStatsEntry(today.plusSeconds(1).toDate(), today.plusMinutes(1).toDate(), 0,
                info.packageName, 100 * DataPlan.MB, 0, 0, 0, 100 * DataPlan.MB, 0, 0, 0);

        // The server takes each request and answers none until it is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        CommonSettings.getInstance().webApiOverrideURL().set("http://127.0.0.1:" + silent.getLocalPort() + "/");
        ActivityController<AppDetailsActivity> screen = Robolectric.buildActivity(AppDetailsActivity.class).setup();
        final ViewPager pager = (ViewPager) screen.get().findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.tab_everyone) != null);
        final View page = pager.getChildAt(0);
        page.findViewById(R.id.tab_everyone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView title = (TextView) page.findViewById(R.id.title);
        assertEquals("", title.getText().toString());

        silent.close();
        waitUntil(() -> title.getText().length() > 0);
        screen.pause().stop();
    }
}
