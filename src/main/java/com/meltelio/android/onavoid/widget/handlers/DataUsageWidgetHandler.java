/*
 * Drives the home-screen data usage widget: it answers widget intents, and on each refresh
 * rebuilds the widget's remote views from the active data plan's cap and the data used in the
 * current cycle. WidgetUtils.setAlarm is called with DATA_USAGE_REFRESH_ACTION and 10000 when the
 * widget is enabled or becomes visible, and with -1 when it is disabled or hidden. Refresh intents
 * that come back run updateRemoteWidget. With no active plan it shows a layout whose button opens
 * the plan chooser; otherwise it shows an unlimited layout or a capped layout with a progress bar.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.activity.DataPlanChoiceScreenActivity;
import com.meltelio.android.onavoid.gui.activity.OverviewScreenActivity;
import com.meltelio.android.onavoid.gui.adapter.OverviewScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.OverviewScreenAdapterInterface;
import com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider;

public class DataUsageWidgetHandler extends BackgroundWidgetHandler {

    /**
     * Routes refresh intents to updateRemoteWidget and is passed to WidgetUtils.setAlarm as the
     * action.
     */
    public static final String DATA_USAGE_REFRESH_ACTION = "DataUsageRefreshAction";
    /**
     * Passed to WidgetUtils.setAlarm alongside the action and returned by getClassName.
     */
    public static final String DATA_USAGE_WIDGET_HANDLER = "DataUsageWidgetHandler";

    private AppWidgetManager manager;
    /**
     * Names the DataUsageWidgetProvider component, so each updateAppWidget call updates every
     * placed copy of this widget at once.
     */
    private ComponentName dataUsageWidget;
    private DataPlanStatusProviderInterface dataPlanStatusProvider;
    private OverviewScreenAdapterInterface overviewAdapter;

    public DataUsageWidgetHandler(Context context, DataPlanStatusProviderInterface dataPlanStatusProvider) {
        super(context);
        manager = AppWidgetManager.getInstance(this.context);
        dataUsageWidget = new ComponentName(this.context, DataUsageWidgetProvider.class);
        TimeFrame timeFrame = WidgetUtils.configuredTimeFrame(this.context);
        // The adapter is built once with the time frame configured at construction.
        overviewAdapter = new OverviewScreenAdapter(this.context, timeFrame);
        this.dataPlanStatusProvider = dataPlanStatusProvider;
    }

    @Override
    public boolean handleWidgetMessage(Intent intent) {
        boolean handled = true;
        String action = intent.getAction();
        Logger.d(String.format("Received intent %s", action));

        if (action.equals(DATA_USAGE_REFRESH_ACTION)) {
            updateRemoteWidget();

        } else {
            // Actions other than refresh go to the base handler; false is returned only when it
            // does not handle them either.
            if (!super.handleWidgetMessage(intent)) {
                Logger.w(String.format("Unknown action received: '%s'. Ignoring..", action));
                handled = false;
            }
        }
        return handled;
    }

    protected String getClassName() {
        return DATA_USAGE_WIDGET_HANDLER;
    }

    @Override
    protected void onEnabled() {
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_USAGE_APP_WIDGET,
                UiEventLogger.UiEvent.ENABLED_APP_WIDGET);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.old_data_usage_widget_layout);
        // Screen to move to on click
        Intent overviewIntent = new Intent(context, OverviewScreenActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, overviewIntent, 0);
        views.setOnClickPendingIntent(R.id.dataUsageWidget, pi);

        // This layout, carrying only its click handler, is pushed first; updateRemoteWidget then
        // replaces it with fully populated views.
        manager.updateAppWidget(dataUsageWidget, views);

        // Refreshes at once rather than waiting for the first alarm.
        updateRemoteWidget();
        WidgetUtils.setAlarm(this.context,
                DATA_USAGE_WIDGET_HANDLER, DATA_USAGE_REFRESH_ACTION, 10000L);
        Logger.i("DataUsage Widget Enabled");
    }

    @Override
    protected void onDisabled() {
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_USAGE_APP_WIDGET,
                UiEventLogger.UiEvent.DISABLED_APP_WIDGET);

        // Same call as on enable, with -1 in place of 10000.
        WidgetUtils.setAlarm(this.context,
                DATA_USAGE_WIDGET_HANDLER, DATA_USAGE_REFRESH_ACTION, -1L);
        Logger.i("DataUsage Widget Disabled");
    }

    @Override
    protected void onVisible() {
    	super.onVisible();
        // The base handler runs first, then the alarm is set as on enable.
        WidgetUtils.setAlarm(this.context,
                DATA_USAGE_WIDGET_HANDLER, DATA_USAGE_REFRESH_ACTION, 10000L);
        Logger.i("DataUsage Widget Visible");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The base handler runs first, then the alarm is set with -1 as on disable.
        WidgetUtils.setAlarm(this.context,
                DATA_USAGE_WIDGET_HANDLER, DATA_USAGE_REFRESH_ACTION, -1L);
        Logger.i("DataUsage Widget Invisible");
    }

    private void updateRemoteWidget() {
        RemoteViews widget;
        // Read before the branch because both the unset and the populated layouts show the roaming
        // icon.
        boolean isRoaming = this.overviewAdapter.isRoaming();
        if (!dataPlanStatusProvider.isActiveDataPlanDefined()) {
            updateRemoteUnsetLayout(isRoaming);

        } else {
            // Calculate the plan cap and used data; a cap of -1 means unlimited
            long cap = overviewAdapter.getActiveDataPlanCap(overviewAdapter.getActiveDataPlan());
            boolean unlimited = cap == -1L;

            long usage = overviewAdapter.getDataUsedInCurrentCycle();
            // Both strings are built before the layout so the log line below can show them.
            String usageStr = getDataUsageText(unlimited, usage, cap);
            String usedSoFarStr = getUsedSoFarText(isRoaming);

            Logger.i(String.format("Showing %s stats: Usage=%s (cap %d, used %d)", unlimited ? "UNLIMITED" : "CAPPED", usageStr, cap, usage));

            widget = new RemoteViews(context.getPackageName(), R.layout.old_data_usage_widget_layout);

            if (unlimited) {
                updateRemoteUnlimitedLayout(widget, usageStr);
            } else {
                // Dividing by max(cap, usage) caps it at 100
                // and avoids division by zero when cap is 0 but usage is greater than 0. For
                // example, 300 of 200 gives 100, and 50 of 200 gives 25.
                int percentageUsed = (int) (((double) usage / Math.max(cap, usage)) * 100);
                // When cap and usage are both 0 the division is 0.0 over 0, giving NaN, which the
                // int cast turns into 0, so the bar shows 0%.
                updateRemoteCappedLayout(widget, usageStr, percentageUsed);
            }

            // Set used so far string
            widget.setTextViewText(R.id.dataUsageWidgetUsedSoFarTxt, usedSoFarStr);
            // The roaming icon is hidden with GONE, so it takes no space when not roaming.
            widget.setViewVisibility(R.id.dataUsageWidgetRoamImg, isRoaming ? View.VISIBLE : View.GONE);

            // Update the widget click handler
            Intent intent = new Intent(context, OverviewScreenActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
            // The click handler is set again on each refresh because this call pushes a whole new
            // RemoteViews.
            widget.setOnClickPendingIntent(R.id.dataUsageWidget, pi);

            // Commit the remote views to the app widget
            manager.updateAppWidget(dataUsageWidget, widget);

            Logger.d("Done updating the DataUsage widget");
        }
    }

    /**
     * Pushes a separate layout holding only the roaming icon and a button opening the data plan
     * chooser; no usage figures are shown.
     */
    private void updateRemoteUnsetLayout(boolean isRoaming) {
        Logger.i(String.format("Displaying unset data plan (isRoaming=%s)", isRoaming));

        RemoteViews widget;
        widget = new RemoteViews(context.getPackageName(), R.layout.data_usage_widget_unset_plan_layout);

        widget.setViewVisibility(R.id.dataUsageWidgetUnsetRoamImg, isRoaming ? View.VISIBLE : View.GONE);

        // Open the data plan chooser activity when the set-plan button is pressed.
        Intent setIntent = new Intent(context, DataPlanChoiceScreenActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, setIntent, 0);
        widget.setOnClickPendingIntent(R.id.dataUsageWidgetUnsetPlanBtn, pi);
        manager.updateAppWidget(dataUsageWidget, widget);
    }

    private void updateRemoteUnlimitedLayout(RemoteViews widget, String usageStr) {
        widget.setViewVisibility(R.id.dataUsageWidgetBarLayout, View.GONE);
        widget.setViewVisibility(R.id.dataUsageWidgetUnlimitedLayout, View.VISIBLE);
        widget.setViewVisibility(R.id.dataUsageWidgetUsedSoFarTxt, View.VISIBLE);
        widget.setTextViewText(R.id.dataUsageWidgetUsageTxt, usageStr);
    }

    /**
     * The unlimited layout is hidden and the bar layout shown; secondary progress is set to the
     * full 100 and primary progress to the used percentage.
     */
    private void updateRemoteCappedLayout(RemoteViews widget, String usageStr, int percentageUsed) {
        widget.setViewVisibility(R.id.dataUsageWidgetUnlimitedLayout, View.GONE);
        widget.setViewVisibility(R.id.dataUsageWidgetBarLayout, View.VISIBLE);
        widget.setViewVisibility(R.id.dataUsageWidgetUsedSoFarTxt, View.VISIBLE);
        widget.setInt(R.id.dataUsageWidgetProgressbar, "setSecondaryProgress", 100);
        widget.setProgressBar(R.id.dataUsageWidgetProgressbar, 100, percentageUsed, false);
        widget.setTextViewText(R.id.dataUsageWidgetUsageTxt, usageStr);
        // The usage text turns the warning color only above 85, so 86 warns and 85 does not.
        if (percentageUsed > 85) {
            widget.setTextColor(R.id.dataUsageWidgetUsageTxt,
                    context.getResources().getColor(R.color.warn_text_color));
        } else {
            widget.setTextColor(R.id.dataUsageWidgetUsageTxt,
                    context.getResources().getColor(R.color.old_text_color));
        }
    }

    /**
     * While roaming, shows the upper-cased trip label; otherwise it joins the used label with the
     * upper-cased day label and the cycle position, so with currentDay 12 and totalDays 30 the
     * text ends in 12/30.
     */
    private String getUsedSoFarText(boolean isRoaming) {
        String usedSoFar;
        if (isRoaming) {
            usedSoFar = context.getText(R.string.used_in_this_trip).toString().toUpperCase();
        } else {
            int currentDay = overviewAdapter.getCurrentDayInCycle();
            int totalDays = overviewAdapter.getTotalDaysInCycle();
            usedSoFar = String.format("%s, %s %d/%d",
                    context.getText(R.string.used),
                    context.getText(R.string.day).toString().toUpperCase(),
                    currentDay,
                    totalDays);
        }

        return usedSoFar;
    }

    /**
     * Unlimited plans show only the size. Capped plans add the share of the cap, e.g. usage 150
     * with cap 200 gives 75%. Unlike the bar, this percent is not limited to 100, so 300 of 200
     * shows 150%, and a cap of 0 shows 0%.
     */
    private static String getDataUsageText(boolean unlimited, long usage, long cap) {
        String usageStr;
        if (unlimited) {
            usageStr = GUIUtils.getSizeStr(usage);
        } else {
            int percentageUsed = 0;
            if (cap > 0) {
                percentageUsed = (int) ((double) usage / cap * 100);
            }
            usageStr = String.format("%s (%d%%)", GUIUtils.getSizeStr(usage), percentageUsed);
        }
        return usageStr;
    }
}
