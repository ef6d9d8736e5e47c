/*
 * Home-screen widget that shows data-plan usage: bytes used and left, progress bars, and the day
 * of the billing cycle. The data-plan-changed broadcast from notifyDataPlanChanged and the
 * repeating widget-update alarm both run onUpdate for every placed instance. Size changes arrive
 * through onAppWidgetOptionsChanged, or through a launcher resize broadcast that is turned into
 * the same options bundle. onUpdate calls getBasicData on a background executor, then builds each
 * instance's views on the main-thread executor. createOverviewWidget chooses the layout, the text
 * and the bars from the width in dp.
 */
package com.meltelio.android.onavoid.widget.providers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.base.Joiner;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.LogUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.utils.WidgetEventUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.OverviewData;
import com.meltelio.android.onavoid.api.OverviewDataProvider;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanSetupManuallyScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.views.WidgetProgressBar;
import com.meltelio.android.onavoid.receivers.RepeatingAlarmScheduler;
import com.meltelio.dataplan.DataPlanOverflowStatus;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

public class DataUsageWidgetProvider extends AppWidgetProvider {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_WIDGET_ID = "widget_id";

    public static final int ACTION_PREV = 1;
    public static final int ACTION_NEXT = 2;

    /**
     * These fields stay null until DaggerInjector.inject runs at the top of onReceive. The
     * framework delivers onUpdate and onAppWidgetOptionsChanged through onReceive, so every entry
     * point gets an injected instance.
     */
    @Inject
    OverviewDataProvider overviewDataProvider;
    @Inject
    CycleDataProvider cycleDataProvider;
    @Inject
    AppIconFetcher appIconFetcher;
    @Inject
    ListeningExecutorService executorService;
    @Inject
    WidgetEventUtils widgetEventUtils;
    @Inject
    @Named("main thread")
    ListeningExecutorService mainThreadExecutorService;
    @Inject
    SizeFormatter sizeFormatter;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first, because every branch below uses the injected fields,
        // including super.onReceive when it dispatches to the overridden callbacks.
        DaggerInjector.inject(this);

        Logger.d(LogUtils.describeIntent(intent));
        final String action = intent.getAction();
        // Every broadcast is logged under the widget name status, including the standard enabled
        // and deleted actions.
        widgetEventUtils.logAction("status", action);
        String widgetUpdateAction = RepeatingAlarmScheduler.AlarmAction.WidgetUpdate.intentAction();
        // The manual plan change and the periodic alarm both refresh every placed instance;
        // AppWidgetProvider's own dispatch would ignore these custom actions.
        if (DataPlanSetupManuallyScreenAdapterInterface.DATA_PLAN_CHANGED_ACTION.equals(action)
                || widgetUpdateAction.equals(action)) {

            final AppWidgetManager awm = AppWidgetManager.getInstance(context);
            ComponentName meltelioWidgetName = new ComponentName(context.getApplicationContext(), DataUsageWidgetProvider.class);
            // With no instance placed, the array is empty and the callback in onUpdate updates
            // nothing.
            int[] appWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(meltelioWidgetName);
            onUpdate(context, awm, appWidgetIDs);
            Logger.d("DataUsageWidgetProvider - onReceive - refreshed.");
        } else if ("com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
            onWidgetResize(context, intent);
        } else {
            Logger.d("DataUsageWidgetProvider - onReceive - doing nothing.");
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Once getBasicData succeeds on the background executor, the callback below runs on the
        // main-thread executor, so the loop and the view building run there.
        ListenableFuture<OverviewData> future = executorService.submit(new Callable<OverviewData>() {
            @Override
            public OverviewData call() throws Exception {
                return overviewDataProvider.getBasicData();
            }
        });
        Futures.addCallback(future, new FutureCallback<OverviewData>() {
            @Override
            public void onSuccess(OverviewData overviewData) {
                for (int appWidgetId : appWidgetIds) {
                    // 296 dp is the fallback below API 16, which has no per-instance options; that
                    // width selects the full layout with the percentage suffix.
                    int width = 74 * 4;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
                        // A width the launcher has not reported reads as 0, which takes the
                        // narrowest (at most 74 dp) branch of createOverviewWidget.
                        width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                    }
                    RemoteViews rv = createOverviewWidget(context, width);
                    appWidgetManager.updateAppWidget(appWidgetId, rv);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The fetch failure is wrapped and rethrown from the main-thread callback, and no
                // instance is updated.
                throw new RuntimeException(throwable);
            }
        }, mainThreadExecutorService);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // The runtime check repeats the @TargetApi guard because onWidgetResize calls this method
        // directly on any API level; below 16 the resize is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            // The 296 dp default applies only when the key is absent; onWidgetResize always
            // supplies it.
            int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 74 * 4);
            RemoteViews rv = createOverviewWidget(context, width);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    private void onWidgetResize(Context context, Intent intent) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A missing widgetId extra yields 0, which is AppWidgetManager.INVALID_APPWIDGET_ID.
        int appWidgetId = intent.getIntExtra("widgetId", 0);
        int widgetSpanX = intent.getIntExtra("widgetspanx", 0);
        int widgetSpanY = intent.getIntExtra("widgetspany", 0);
        Bundle newOptions = new Bundle();
        newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetSpanY * 74);
        // Each grid cell counts as 74 dp, so a 2x1 resize gives a width of 148 dp, the full layout
        // with words split onto lines. Only the width is read later.
        newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widgetSpanX * 74);
        onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * @param width widget width in dp; selects the layout and how much text is shown
     */
    private RemoteViews createOverviewWidget(Context context, int width) {
        // Widths from 144 dp (72 + 72) use the full layout and narrower ones the 1x1 layout; the
        // thresholds below decide which views get content.
        RemoteViews rv = new RemoteViews(context.getPackageName(), width >= 72 + 72 ? R.layout.widget_overview : R.layout.widget_overview_1x1);
        final Resources r = context.getResources();
        // The data is read again here, synchronously, on whichever thread calls this method.
        final OverviewData data = overviewDataProvider.getBasicData();
        final DataPlanOverflowStatus status = data.dataPlanOverflowStatus;
        long total = data.bytesLeft + data.bytesUsed;
        // The total is used plus left, so 300 MB used and 700 MB left gives 30 percent; a zero
        // total is passed straight to GUIUtils.percentage.
        float usedPercentage = (float)GUIUtils.percentage(data.bytesUsed, total);
        int totalDays = data.daysInCycle;
        // The day counts elapsed days: a 30-day cycle with 12 days left shows day 18 of 30.
        int day = totalDays - data.daysLeft;
        // Rounding up makes any partial usage show at least 1 percent, so 30.2 becomes 31.
        int percentageUsedRounded = (int) Math.ceil(usedPercentage);
        String usedTextUnlimited = context.getString(R.string.data_usage_widget_amount_left_unlimited_data);
        // sizeFormatter.isPlural on the byte count picks the singular or plural template; any %1$s
        // in it is replaced further down with the bold formatted size.
        String usedTextDisplay = context.getString(sizeFormatter.isPlural(data.bytesUsed) ? R.string.data_usage_widget_used_plural : R.string.data_usage_widget_used);
        String leftTextDisplay = context.getString(sizeFormatter.isPlural(data.bytesLeft) ? R.string.data_usage_widget_left_plural : R.string.data_usage_widget_left);

        // At 74 dp or less the templates give way to bare bold sizes, and used and left each get
        // their own 10 dp bar with 0 passed as the secondary colour.
        if( width <= 74) {
            usedTextDisplay = String.format("<b>%s</b>", sizeFormatter.formatRoundingUp(data.bytesUsed));
            leftTextDisplay = String.format("<b>%s</b>", sizeFormatter.formatRoundingUp(data.bytesLeft));
            rv.setImageViewBitmap(R.id.widget_progress_used, createProgressBarBitmap(context, usedPercentage, getUsedColor(status, r), 0, width, 10));
            // The left bar fills to the remaining share, for example 70 percent when 30 percent is
            // used.
            rv.setImageViewBitmap(R.id.widget_progress_left, createProgressBarBitmap(context, 100.0f - usedPercentage, getLeftColor(status, r), 0, width, 10));
        } else {
            // Wider widgets get one 15 dp bar, with used in the primary colour and left in the
            // secondary colour.
            rv.setImageViewBitmap(R.id.widget_progress, createProgressBarBitmap(context, usedPercentage,
                    getUsedColor(status, r),
                    getLeftColor(status, r), width, 15));
        }

        // From 144 dp to 221 dp, each whitespace-separated word goes on its own line via <br />.
        if (width >= 72 + 72 && width < 74 * 3) {
            usedTextDisplay = Joiner.on("<br />").join(usedTextDisplay.split("\\s+"));
            leftTextDisplay = Joiner.on("<br />").join(leftTextDisplay.split("\\s+"));
        }
        if (width >= 74 * 4) {
            // Only from 296 dp does the used text gain the rounded percentage, such as (31%); %%
            // produces a literal percent sign.
            usedTextDisplay = usedTextDisplay + String.format(" (%s%%)", percentageUsedRounded);
        }
        usedTextDisplay = usedTextDisplay.replace("%1$s", String.format("<b>%s</b>", sizeFormatter.formatRoundingUp(data.bytesUsed))); // value used is displayed in HTML
        leftTextDisplay = leftTextDisplay.replace("%1$s", String.format("<b>%s</b>", sizeFormatter.formatRoundingUp(data.bytesLeft))); // value left is displayed in HTML

        // The days line shows only from 222 dp; its tokens are replaced with the computed day and
        // cycle length, such as 18 and 30.
        rv.setViewVisibility(R.id.days_left, width >= 74 * 3 ? View.VISIBLE : View.GONE);
        rv.setTextViewText(R.id.days_left, context.getString(R.string.data_usage_widget_days_left).
            replaceAll("__DAY__", Integer.toString(day)).
            replaceAll("__TOTAL_DAYS__", Integer.toString(totalDays)));

        // For unlimited plans the used text becomes a fixed string and the left text is hidden
        // below; Html.fromHtml renders the <b> and <br /> markup.
        rv.setTextViewText(R.id.used_text, Html.fromHtml(data.isUnlimited() ? usedTextUnlimited : usedTextDisplay));
        rv.setTextViewText(R.id.left_text, Html.fromHtml(leftTextDisplay));

        rv.setViewVisibility(R.id.left_text, data.isUnlimited() ? View.GONE : View.VISIBLE);

        // Text colours follow the same status mapping as the progress bars.
        rv.setInt(R.id.left_text, "setTextColor", getLeftColor(status, r));
        rv.setInt(R.id.used_text, "setTextColor", getUsedColor(status, r));

        // Tapping the main layout opens LauncherActivity; with request code 0, flags 0 and an
        // identical intent, every instance gets the same PendingIntent.
        rv.setOnClickPendingIntent(R.id.overview_widget_main_layout, PendingIntent.getActivity(
                context, 0, new Intent(context, LauncherActivity.class), 0));

        return rv;
    }

    private static int getUsedColor(DataPlanOverflowStatus status, Resources r) {
        // Safe, Warning, Danger and Exceeded each map to their own used colour; any other status,
        // null included, falls back to the safe colour.
        return status == DataPlanOverflowStatus.Safe ? r.getColor(R.color.widget_used_safe) :
               status == DataPlanOverflowStatus.Warning ? r.getColor(R.color.widget_used_warning) :
               status == DataPlanOverflowStatus.Danger ? r.getColor(R.color.widget_used_danger) :
               status == DataPlanOverflowStatus.Exceeded ? r.getColor(R.color.widget_used_exceeded) :
               r.getColor(R.color.widget_used_safe);
    }

    private static int getLeftColor(DataPlanOverflowStatus status, Resources r) {
        // The left colour separates only Safe from every other status, null included.
        return status == DataPlanOverflowStatus.Safe ? r.getColor(R.color.widget_left_safe) :
               r.getColor(R.color.widget_left_rest);
    }

    private Bitmap createProgressBarBitmap(
            Context context, float usedPercentage, int primaryColor, int secondaryColor, int width, int height) {
        // The width is first raised to at least 1 dp, then 30 dp is added, so a width of 0 still
        // gives 31 dp. The dp are converted with display density and truncated: a width of 148
        // becomes 178 dp, which is 356 px at density 2.0.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(width, 1) + 30,
                context.getResources().getDisplayMetrics());
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                context.getResources().getDisplayMetrics());

        // The progress view is never attached to a window; it is drawn directly into an ARGB_8888
        // bitmap of the same pixel size, which RemoteViews carries to the launcher.
        WidgetProgressBar progressBar = new WidgetProgressBar(context, widthPx, heightPx);
        progressBar.setPrimaryColor(primaryColor);
        progressBar.setSecondaryColor(secondaryColor);
        progressBar.updateProgress(usedPercentage);

        Bitmap snapshot = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        progressBar.draw(canvas);
        return snapshot;
    }

    public static void notifyDataPlanChanged(Context context) {
        // The explicit broadcast reaches only this provider, whose onReceive matches the action
        // and refreshes every placed instance.
        context.sendBroadcast(new Intent(context, DataUsageWidgetProvider.class).setAction(DataPlanSetupManuallyScreenAdapterInterface.DATA_PLAN_CHANGED_ACTION));
    }
}
