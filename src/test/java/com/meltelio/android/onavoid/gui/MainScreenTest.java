package com.meltelio.android.onavoid.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.gson.JsonParser;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.gui.OpenSourceLicensesActivity;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.AppDetailsActivity;
import com.meltelio.android.onavoid.gui.activity.MainActivity;
import com.meltelio.android.onavoid.gui.activity.SettingsActivity;
import com.meltelio.android.onavoid.gui.activity.TermsActivity;
import com.meltelio.android.onavoid.gui.activity.UpgradeWelcomeDialog;
import com.meltelio.android.onavoid.gui.dialog.AboutDialog;
import com.meltelio.android.onavoid.gui.dialog.HelpDialog;
import com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog;
import com.meltelio.android.onavoid.gui.dialog.SetDataUsageThresholdDialog;
import com.meltelio.android.onavoid.nux.NuxActivity;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.backend.BackendServer;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The main screen on a stored plan and traffic rows: the overview figures, the cycle tab's apps,
 * menus and app details, the custom range dialog and the main menu's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainScreenTest {
    private static final long MB = DataPlan.MB;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SizeFormatter size = new SizeFormatter(app.getResources());

    @Before
    public void setUp() {
        // The server's answers (percentiles, categories) fail at once on a closed local port.
        CommonSettings.getInstance().webApiOverrideURL().set("http://127.0.0.1:1/");
    }

    private void savePlan(DateTime start, ReadablePeriod period, long cap) {
        DaggerInjector.graph().get(DataPlanProvider.class).saveDomesticDataPlanToDiskAndNotifyListeners(
                new RecurringDataPlan.Builder().setCycleStartTime(start).setCycleDayOfMonth(start.getDayOfMonth())
                        .setPeriod(period).setDataCap(Optional.of(cap)).setIsDefaultPlan(false).build());
    }

    private void traffic(DateTime at, String packageName, String label, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        DaggerInjector.graph().get(SystemTrafficTable.class)
                .addSystemTrafficStatsEntry(at.toDate(), at.plusMinutes(1).toDate(), 0, bytes, 0, 0, 0);
        AppTrafficTable.getInstance().addAppStatsEntry(at.toDate(), at.plusMinutes(1).toDate(), 0, packageName,
                bytes, 0, 0, 0, bytes, 0, 0, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the item of the pop-up menu (MenuController) shown last. */
    private void clickMenuItem(int index) {
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(items.getChildAt(index).isEnabled());
        items.getChildAt(index).performClick();
        idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T result = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return result;
    }

    @Test
    public void overviewShowsThePlansFiguresAndTheCycleTabItsAppsWhoseRowsOpenTheirDetails() throws Exception {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        savePlan(today, Months.ONE, 1000 * MB);
        traffic(today.plusSeconds(1), "com.example.big", "Big", 200 * MB);
        traffic(today.plusSeconds(2), "com.example.small", "Small", 100 * MB);
        traffic(today.minusDays(3), "com.example.old", "Old", 50 * MB);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = screen.get();
        final View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.title_data_left).length() > 0);
        assertEquals(main.getString(R.string.overview_data_used, size.format(300 * MB)), text(root, R.id.title_line1));
        assertEquals(size.format(700 * MB), text(root, R.id.title_data_left));
        assertEquals(String.valueOf(DaggerInjector.graph().get(DataPlanStatusProvider.class).daysLeft()),
                text(root, R.id.title_time_left));
        // 30% of the cap on the cycle's first day is a warning.
        assertEquals(main.getString(R.string.prediction_overflow_warning), text(root, R.id.title_line2));
        assertEquals(View.GONE, root.findViewById(R.id.enter_plan_megaphone).getVisibility());

        main.findViewById(R.id.tab_cycle).performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        final ListView apps = (ListView) main.findViewById(R.id.apps_list);
        waitUntil(() -> rows(apps).size() == 2);
        assertEquals("Big", text(rows(apps).get(0), R.id.name));
        assertEquals("Small", text(rows(apps).get(1), R.id.name));
        assertEquals(main.getString(R.string.used_in_mobile_title, size.format(300 * MB)), text(apps, R.id.used_title));

        // A month charts daily; weekly is offered and redraws the chart.
        assertEquals(main.getString(R.string.cycle_resolution_daily), text(apps, R.id.resolution));
        apps.findViewById(R.id.resolution).performClick();
        clickMenuItem(2);
        waitUntil(() -> text(apps, R.id.resolution).equals(main.getString(R.string.cycle_resolution_weekly)));

        // The last 7 days (the cycle menu's second range) also hold the app used before the cycle.
        apps.findViewById(R.id.cycle).performClick();
        clickMenuItem(1);
        waitUntil(() -> rows(apps).size() == 3);
        assertEquals(main.getString(R.string.show_cycle_last_7_days), text(apps, R.id.cycle));
        assertEquals(main.getString(R.string.used_in_mobile_title, size.format(350 * MB)), text(apps, R.id.used_title));
        assertEquals("Old", text(rows(apps).get(2), R.id.name));

        // A custom range of today, picked in its dialog while the screen under it is paused.
        apps.findViewById(R.id.cycle).performClick();
        clickMenuItem(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildCount() - 1);
        Intent range = shadowOf(main).getNextStartedActivity();
        screen.pause();
        Robolectric.buildActivity(SetCustomRangeDialog.class, range).setup().get().findViewById(R.id.right).performClick();
        screen.resume();
        waitUntil(() -> rows(apps).size() == 2);
        assertEquals(main.getString(R.string.used_in_mobile_title, size.format(300 * MB)), text(apps, R.id.used_title));

        // The server answers from here on: app details' Everyone tab shows its figures for the app.
        BackendServer server = new BackendServer(0).start();
        ClientIdentity identity = CommonSettings.getInstance().identity().get();
        server.identities.put(identity.publicId, identity.secret);
        server.held = new JsonParser().parse("{app_percentiles: {'com.example.small': {package: 'com.example.small',"
                + " percentile: 73, everyone_avg_wifi_daily_bytes: " + 5 * MB + ", everyone_average_daily_duration_ms: "
                + 10 * 60000 + ", everyone_average_daily_bytes: " + 20 * MB + "}}}").getAsJsonObject();
        CommonSettings.getInstance().webApiOverrideURL().set(server.getUrl());
        rows(apps).get(1).findViewById(R.id.clickable_area).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!AppDetailsActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(1, intent.getIntExtra(AppDetailsActivity.EXTRA_INDEX, -1));
        ActivityController<AppDetailsActivity> detailsScreen = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
        final AppDetailsActivity details = detailsScreen.get();
        final ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && shownPage(pager) != null
                && text(shownPage(pager), R.id.used_title).length() > 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Small", text(shownPage(pager), R.id.name));
        assertEquals(size.format(100 * MB) + " " + details.getString(R.string.used_in_mobile),
                text(shownPage(pager), R.id.used_title));
        final View page = shownPage(pager);
        page.findViewById(R.id.tab_everyone).performClick();
        waitUntil(() -> page.findViewById(R.id.wifi) != null && text(page, R.id.wifi).equals(size.format(5 * MB)));
        assertTrue(text(page, R.id.title).contains(" 70% "));
        // 20 MB a day in 10 minutes of use.
        assertEquals(size.format(2 * MB), text(page, R.id.tia_avg_per_min));
        detailsScreen.pause().stop();
        screen.pause().stop();

    }

    /** The page that the pager shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX() && page.findViewById(R.id.used_title) != null) {
                return page;
            }
        }
        return null;
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.clickable_area) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    public static class RangeListener {
        final List<SetCustomRangeDialog.CustomRangeEvent> events = new ArrayList<>();

        @Subscribe
        public void onRange(SetCustomRangeDialog.CustomRangeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void customRangeDialogRefusesAnEndBeforeItsStart() {
        RangeListener listener = new RangeListener();
        Bus bus = DaggerInjector.graph().get(Bus.class);
        bus.register(listener);
        LocalDate today = LocalDate.now();
        Intent intent = new Intent(app, SetCustomRangeDialog.class)
                .putExtra("prevDateFrom", today).putExtra("prevDateTo", today.minusDays(1));
        SetCustomRangeDialog dialog = Robolectric.buildActivity(SetCustomRangeDialog.class, intent).setup().get();

        // Picking the end day checks the range: an end before the start disables "Set".
        NumberPicker to = (NumberPicker) dialog.findViewById(R.id.custom_range_spinner_to);
        shadowOf(to).getOnValueChangeListener().onValueChange(to, to.getValue(), to.getValue());
        dialog.findViewById(R.id.right).performClick();
        assertFalse(dialog.isFinishing());
        assertTrue(listener.events.isEmpty());

        // A one-day range is set.
        dialog = Robolectric.buildActivity(SetCustomRangeDialog.class, intent.putExtra("prevDateTo", today)).setup().get();
        dialog.findViewById(R.id.right).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1, listener.events.size());
        assertEquals(today, listener.events.get(0).fromDate);
        assertEquals(today, listener.events.get(0).toDate);
        bus.unregister(listener);
    }

    @Test
    public void mainMenuOpensAboutHelpAndSettingsWhoseRowsOpenTheirScreens() {
        savePlan(DateTime.now().withTimeAtStartOfDay(), Weeks.ONE, 1000 * MB);
        DaggerInjector.graph().get(CountSettings.class).shouldShowUpgradeWelcomeDialog().set(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An upgrading user is welcomed once.
        next(main, UpgradeWelcomeDialog.class);
        assertFalse(DaggerInjector.graph().get(CountSettings.class).shouldShowUpgradeWelcomeDialog().get());

        main.findViewById(R.id.menu).performClick();
        clickMenuItem(0);
        AboutDialog about = next(main, AboutDialog.class);
        assertTrue(text(about.getWindow().getDecorView(), R.id.app_version).startsWith(about.getString(R.string.version)));
        main.findViewById(R.id.menu).performClick();
        clickMenuItem(1);
        HelpDialog help = next(main, HelpDialog.class);
        assertTrue(text(help.getWindow().getDecorView(), R.id.account_id).contains(
                CommonSettings.getInstance().friendlyName().get()));
        main.findViewById(R.id.menu).performClick();
        clickMenuItem(2);
        SettingsActivity settings = next(main, SettingsActivity.class);

        // The rows under the data plan and legal headings, in order.
        ViewGroup items = (ViewGroup) settings.findViewById(R.id.items);
        items.getChildAt(1).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(NuxActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(NuxActivity.DataPlanEditState.EditPlanType, edit.getSerializableExtra(NuxActivity.EXTRA_EDIT_MODE));
        // The wizard saved another plan: a second edit starts from it.
        savePlan(DateTime.now().withTimeAtStartOfDay(), Weeks.ONE, 2000 * MB);
        items.getChildAt(1).performClick();
        edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(2000 * MB, edit.getLongExtra(NuxActivity.EXTRA_DATA_CAP, 0));

        items.getChildAt(2).performClick();
        SetDataUsageThresholdDialog threshold = next(settings, SetDataUsageThresholdDialog.class);
        threshold.findViewById(R.id.warning_line).performClick();
        ((TextView) threshold.findViewById(R.id.amount_edit)).setText("80");
        threshold.findViewById(R.id.right).performClick();
        assertEquals(Integer.valueOf(80), DaggerInjector.graph().get(CountSettings.class).warnThreshold().get());
        assertTrue(shadowOf(threshold).getResultIntent().getBooleanExtra(SetDataUsageThresholdDialog.RESULT_WARNING_ENABLED, false));
        // Switched off, then a threshold that is no number is refused: the row shows what is stored.
        DaggerInjector.graph().get(CountSettings.class).warnAboutThresholdEnabled().set(false);
        items.getChildAt(2).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivity();
        threshold = Robolectric.buildActivity(SetDataUsageThresholdDialog.class, ask).setup().get();
        ((TextView) threshold.findViewById(R.id.amount_edit)).setText("");
        threshold.findViewById(R.id.right).performClick();
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, shadowOf(threshold).getResultIntent());
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.button_off_text).getVisibility());

        items.getChildAt(4).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(5).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(6).performClick();
        assertEquals(OpenSourceLicensesActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
