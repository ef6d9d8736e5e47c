package com.meltelio.android.onavoid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanDeserializer;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.dataplan.DataPlanOverflowStatus;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Data plans and cycle data in the started app: the plan the wizard saves, the cycles and usage
 * the screens get from DataApis, the overflow status, and plans stored badly or in the older format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class DataPlansAndCyclesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataPlanProvider provider = DaggerInjector.graph().get(DataPlanProvider.class);
    private final DataPlanStatusProvider status = DaggerInjector.graph().get(DataPlanStatusProvider.class);
    private final SystemTrafficTable table = DaggerInjector.graph().get(SystemTrafficTable.class);
    private final CountSettings settings = DaggerInjector.graph().get(CountSettings.class);

    @Before
    public void forgetTheRowsOfEarlierTestsAndInstallAnApp() {
        table.deleteEntriesBefore(DateTime.now().plusYears(1).toDate());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        whatsapp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    private DataPlan plan(DateTime start, org.joda.time.ReadablePeriod period, Optional<Long> cap) {
        return new RecurringDataPlan.Builder().setCycleStartTime(start).setPeriod(period).setDataCap(cap)
                .setIsDefaultPlan(false).build();
    }

    private void mobileBytes(DateTime at, long rx, long tx) {
        table.addSystemTrafficStatsEntry(at.toDate(), at.plusMinutes(1).toDate(), 0, rx, tx, 5000, 5000);
    }

    private CycleData cycle(int id) throws Exception {
        return (CycleData) CycleDetailsStateSingleton.getInstance().initiateCycleUpdate(id, CycleResolution.Daily).get();
    }

    @Test
    public void savedPlanIsReadBackAfterARestartWithTheMobileUsageOfItsCycle() throws Exception {
        DateTime start = DateTime.now().minusDays(3).withTimeAtStartOfDay();
        provider.saveDomesticDataPlanToDiskAndNotifyListeners(plan(start, Weeks.ONE, Optional.of(1000L)));
        mobileBytes(start.plusHours(1), 200, 100);
        mobileBytes(start.minusDays(2), 700, 0);
        AppTrafficTable.getInstance().addAppStatsEntry(start.plusHours(1).toDate(), start.plusHours(2).toDate(), 0,
                "com.whatsapp", 200, 50, 0, 0, 0, 0, 200, 50);
        provider.invalidateCachedDomesticDataPlan();

        assertTrue(status.isActiveDataPlanDefined());
        assertEquals(1000L, status.getCap());
        assertEquals(start.getMillis(), status.getCurrentCycleStartDate().getMillis());
        assertEquals(300L, status.getDataUsedSinceCycleStart());
        CycleData current = cycle(0);
        assertEquals(start.getMillis(), current.selectedCycle().start.getMillis());
        assertEquals(start.plusDays(7).getMillis(), current.selectedCycle().end.getMillis());
        assertEquals(300L, current.bytesUsed());
        assertEquals(1000L, current.bytesInPlan);
        assertEquals("WhatsApp", current.apps.get(0).appName);
        assertEquals(250L, current.apps.get(0).bytesUsed);
        OverviewData overview = CycleDetailsStateSingleton.getInstance().dataApis.dataForOverview();
        assertEquals(700L, overview.bytesLeft);
    }

    @Test
    public void monthlyCyclesOnThe31stAreClampedAndFollowEachOtherAndACustomRangeIsKept() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2015, 3, 31, 10, 0).getMillis());
        try {
            mobileBytes(DateTime.now().minusDays(200), 1, 0);
            provider.saveDomesticDataPlanToDiskAndNotifyListeners(plan(DateTime.now(), Days.SEVEN, Optional.<Long>absent()));
            cycle(0);
            provider.saveDomesticDataPlanToDiskAndNotifyListeners(new RecurringDataPlan.Builder().setPeriod(Months.ONE)
                    .setCycleDayOfMonth(31).setDataCap(Optional.<Long>absent()).setIsDefaultPlan(false).build());

            // The fixed ranges (today, last 7 days) come first, then the billing cycles, newest first.
            List<CycleRange> cycles = cycle(0).cycles();
            int[][] starts = {{3, 31}, {2, 28}, {1, 31}, {12, 31}};
            for (int i = 0; i < starts.length; i++) {
                CycleRange range = cycles.get(2 + i);
                assertEquals(i, range.id);
                assertEquals(starts[i][0], range.start.getMonthOfYear());
                assertEquals(starts[i][1], range.start.getDayOfMonth());
                assertEquals(i == 0 ? new DateTime(2015, 4, 30, 0, 0) : cycles.get(1 + i).start, range.end);
            }
            assertTrue(cycles.get(2).interval.containsNow());

            // On the last day of a shorter month the cycle starting that day is the current one.
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2015, 4, 30, 10, 0).getMillis());
            provider.saveDomesticDataPlanToDiskAndNotifyListeners(new RecurringDataPlan.Builder().setPeriod(Months.ONE)
                    .setCycleDayOfMonth(31).setDataCap(Optional.<Long>absent()).setIsDefaultPlan(false).build());
            CycleRange current = cycle(0).cycles().get(2);
            assertEquals(new DateTime(2015, 4, 30, 0, 0), current.start);
            assertEquals(new DateTime(2015, 5, 31, 0, 0), current.end);
            assertTrue(current.interval.containsNow());

            // A plan cycle moved to March 1, February having no 31st, ends on March 31.
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2015, 3, 10, 10, 0).getMillis());
            DataPlan plan = new RecurringDataPlan.Builder().setPeriod(Months.ONE).setCycleDayOfMonth(31)
                    .setDataCap(Optional.<Long>absent()).setIsDefaultPlan(false).build();
            assertEquals(new DateTime(2015, 3, 1, 0, 0), plan.cycleStartTime());
            assertEquals(new DateTime(2015, 3, 31, 0, 0), plan.cycleEndTime());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }

        DataApis dataApis = CycleDetailsStateSingleton.getInstance().dataApis;
        DateTime from = new DateTime(2015, 3, 2, 0, 0);
        dataApis.setCustomCycleRange(from, from.plus(Days.TWO));
        assertEquals(from.plus(Days.TWO), dataApis.getCustomCycleRange().end);
        assertEquals(-1, dataApis.getCustomCycleRange().id);
    }

    @Test
    public void overflowStatusRisesWithUsageUntilTheCapIsReached() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        provider.saveDomesticDataPlanToDiskAndNotifyListeners(plan(today, Weeks.ONE, Optional.<Long>absent()));
        mobileBytes(today.plusSeconds(1), 5000, 0);
        assertEquals(DataPlanOverflowStatus.Safe, status.dataPlanOverflowStatus());

        // On the cycle's first day the warning starts at 25% of the cap and the danger at 50%.
        provider.saveDomesticDataPlanToDiskAndNotifyListeners(plan(today, Weeks.ONE, Optional.of(20000L)));
        assertEquals(DataPlanOverflowStatus.Warning, status.dataPlanOverflowStatus());
        mobileBytes(today.plusSeconds(2), 5000, 0);
        assertEquals(DataPlanOverflowStatus.Danger, status.dataPlanOverflowStatus());
        mobileBytes(today.plusSeconds(3), 9999, 0);
        assertEquals(DataPlanOverflowStatus.Danger, status.dataPlanOverflowStatus());
        mobileBytes(today.plusSeconds(4), 1, 0);
        assertEquals(DataPlanOverflowStatus.Exceeded, status.dataPlanOverflowStatus());
    }

    @Test
    public void badStoredPlanIsReportedAndAnOlderFormatPlanIsMigratedAndKept() throws Exception {
        settings.dataPlan().set("{\"type\": \"recurring_data_plan_type\"");
        provider.invalidateCachedDomesticDataPlan();
        AssertionError error = null;
        try {
            provider.getCurrentDataPlanOrDefault();
        } catch (AssertionError e) {
            error = e;
        }
        assertEquals("invalid json string given for data plan", error.getMessage());

        DateTime start = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        SystemRepository.getInstance(app).setDomesticDataPlan(new PresetCapDataPlan(Weeks.ONE, 500));
        settings.domesticDataPlanCycleStartDate().set(start);
        settings.dataPlan().clear();
        provider.invalidateCachedDomesticDataPlan();

        assertEquals(500L, status.getCap());
        assertEquals(start.getMillis(), status.getCurrentCycleStartDate().getMillis());
        assertEquals(Days.SEVEN.toPeriod(), status.getCurrentCyclePeriod().toPeriod());
        assertTrue(settings.dataPlan().get().isPresent());

        // The oldest format kept no day count for custom days: such a plan reads as monthly.
        JSONObject oldest = new JSONObject().put("type", LegacyDataPlan.Type.PRESET_CAP.ordinal())
                .put("cap", 700).put("price", -1).put("currency", "XXX").put("limit_type", 3);
        PresetCapDataPlan roaming = (PresetCapDataPlan) DataPlanDeserializer.deserialize(oldest);
        assertEquals(Months.ONE.toPeriod(), roaming.getPeriod().toPeriod());
        assertEquals(700L, new JSONObject(roaming.serialize()).getLong("cap"));
    }
}
