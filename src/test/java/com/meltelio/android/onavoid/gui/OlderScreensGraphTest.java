package com.meltelio.android.onavoid.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.UnusedAppProfileScreenActivity;
import com.meltelio.android.onavoid.gui.activity.UnusedDataPlanAdviceScreenActivity;
import com.meltelio.android.onavoid.gui.activity.UnusedUsageProfileScreenActivity;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older overview's usage, plan advice and app screens hand their usage to their graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class OlderScreensGraphTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<Long> graphValues(Activity screen) {
        return ReflectionHelpers.getField(screen.findViewById(R.id.graph), "mValues");
    }

    /** A day's hours are charted in four bars of six hours. */
    @Test
    public void olderScreensChartTheirUsage() {
        DateTime start = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(start).setPeriod(Weeks.ONE)
                        .setDataCap(Optional.of(1L << 30)).setIsDefaultPlan(false).build());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "App";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppTrafficTable.getInstance().addAppStatsEntry(start.plusHours(1).toDate(), start.plusHours(1).plusMinutes(1).toDate(),
                0, info.packageName, 3000, 0, 0, 0, 3000, 0, 0, 0);

        Activity usage = Robolectric.buildActivity(UnusedUsageProfileScreenActivity.class).setup().get();
        assertEquals(4, graphValues(usage).size());
        Activity advice = Robolectric.buildActivity(UnusedDataPlanAdviceScreenActivity.class).setup().get();
        assertEquals(4, graphValues(advice).size());
        Activity appScreen = Robolectric.buildActivity(UnusedAppProfileScreenActivity.class, new Intent()
                .putExtra(UnusedAppProfileScreenActivity.PACKAGE_NAME_EXTRA, info.packageName)).setup().get();
        assertEquals(4, graphValues(appScreen).size());
    }
}
