package com.meltelio.android.onavoid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import org.joda.time.DateTime;
import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The data-left widget in the started app: it shows the stored plan's cycle and the mobile use
 * counted in it, is redrawn when the plan changes, and a tap opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class DataUsageWidgetTest {
    /**
     * Sizes are in bytes with binary units: 4 * GB is 4,294,967,296, and a 4 GB cap less 1 GB used
     * shows as "3 GB".
     */
    private static final long GB = 1024L * 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetShowsUseAndWhatIsLeftOfThePlanAndFollowsPlanChanges() throws Exception {
        DataPlanProvider plans = DaggerInjector.graph().get(DataPlanProvider.class);
        // Two days back at midnight, so today is day 3 of the one-week cycle, as asserted below.
        DateTime start = DateTime.now().minusDays(2).withTimeAtStartOfDay();
        plans.saveDomesticDataPlanToDiskAndNotifyListeners(plan(start, 4 * GB));
        // One gigabyte, counted an hour into the cycle so it falls inside it; the widget shows it
        // as the "1 GB" used.
        DaggerInjector.graph().get(SystemTrafficTable.class).addSystemTrafficStatsEntry(
                start.plusHours(1).toDate(), start.plusHours(2).toDate(), 0, GB, 0, 0, 0);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DataUsageWidgetProvider.class, R.layout.widget_overview_1x1);
        View view = waitForText(widgets, id, R.id.left_text, "3 GB");
        // Zero width (no options yet): the amounts only.
        assertEquals("1 GB", text(view, R.id.used_text));
        assertEquals(View.GONE, view.findViewById(R.id.days_left).getVisibility());

        android.os.Bundle options = new android.os.Bundle();
        // Wide enough that the texts gain "left" and "used (50%)" and the day count shows.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 74 * 4);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);
        // Halving the cap to 2 GB: 1 GB used is 50%, leaving 1 GB.
        plans.saveDomesticDataPlanToDiskAndNotifyListeners(plan(start, 2 * GB));
        // After this notice the widget is redrawn with the new plan and the wider options.
        DataUsageWidgetProvider.notifyDataPlanChanged(app);
        view = waitForText(widgets, id, R.id.left_text, "1 GB left");
        assertEquals("1 GB used (50%)", text(view, R.id.used_text));
        assertEquals("Day 3 of 7", text(view, R.id.days_left));

        // A tap on the main layout has to start LauncherActivity.
        view.findViewById(R.id.overview_widget_main_layout).performClick();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecurringDataPlan plan(DateTime start, long cap) {
        return (RecurringDataPlan) new RecurringDataPlan.Builder().setCycleStartTime(start).setPeriod(Weeks.ONE)
                .setDataCap(Optional.of(cap)).setIsDefaultPlan(false).build();
    }

    /** The widget is filled off the main thread, then pushed on it. */
    static View waitForText(ShadowAppWidgetManager widgets, int id, int textId, String expected) throws Exception {
        // 600 tries 50 ms apart give the widget about 30 seconds before the test fails.
        for (int i = 0; i < 600; i++) {
            // Runs what was posted to the main thread, which is where the filled views are pushed.
            shadowOf(Looper.getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            // Looks for the view first, since text() casts it without a null check.
            if (view.findViewById(textId) != null && text(view, textId).contains(expected)) {
                return view;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(expected + " never shown; the widget shows " + text(widgets.getViewFor(id), textId));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
