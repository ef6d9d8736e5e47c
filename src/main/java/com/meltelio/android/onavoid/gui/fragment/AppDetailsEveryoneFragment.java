/*
 * Compares one app's usage with the averages shown for everyone: a title and usage line built from
 * the app's percentile, plus averages for foreground share, Wi-Fi bytes, bytes per minute and time
 * used. On resume, and on each refresh or data-plan event, it fetches InstalledAppData for the
 * package, cycle and resolution in its arguments. It waits for seven of that data's futures
 * together and then binds the views on the main-thread executor. Injection happens in onCreate, so
 * the fields are set before onResume registers with the bus, and onPause unregisters.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.api.InstalledAppData;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.gui.views.AppDetailPieChart;
import com.meltelio.android.onavoid.gui.views.UsagePartsLine;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.math.RoundingMode;
import java.text.NumberFormat;

import javax.inject.Inject;
import javax.inject.Named;

public class AppDetailsEveryoneFragment extends Fragment {
    /**
     * Argument keys that newInstance writes and getInstalledAppData reads back.
     */
    public static final String ARG_CYCLE_ID = "cycle_id";
    public static final String ARG_RESOLUTION = "resolution";
    public static final String ARG_PACKAGE_NAME = "package_name";
    @Inject
    Bus bus;
    @Inject
    CycleDataProvider cycleDataProvider;
    @Inject
    @Named("main thread")
    ListeningExecutorService mainThreadExecutorService;
    @Inject
    SizeFormatter sizeFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields are null until this runs, and onResume and every later method depend
        // on them.
        DaggerInjector.inject(this);
    }

    /**
     * The resolution is stored as an int; getInstalledAppData maps 0 to Daily and any other value
     * to Weekly.
     */
    public static AppDetailsEveryoneFragment newInstance(int cycleId, int resolution,
            String packageName) {
        AppDetailsEveryoneFragment fragment = new AppDetailsEveryoneFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CYCLE_ID, cycleId);
        args.putInt(ARG_RESOLUTION, resolution);
        args.putString(ARG_PACKAGE_NAME, packageName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while the fragment is resumed. Otto rejects unregistering an object that
        // is not registered, so this must stay paired with the unregister in onPause.
        bus.register(this);

        // The view is built only when the fragment is user-visible, which spares hidden pages the
        // data reads.
        if (getUserVisibleHint()) {
            refreshView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_app_details_everyone, container, false);
    }

    /**
     * Each call fetches the data again and adds a new listener, so every event leads to its own
     * rebind.
     */
    private void refreshView() {
        final InstalledAppData installedAppData = getInstalledAppData();
        // The view is built on the main-thread executor once the server's figures have all
        // arrived, so the UI thread never waits on them; bus events can arrive on any thread.
        Futures.allAsList(installedAppData.usageBucket, installedAppData.maxBytesBucketUsageToShow,
                installedAppData.everyoneAverageForegroundPercentage,
                installedAppData.everyoneAverageWifiDailyBytes,
                installedAppData.everyoneBytesUsedInMinuteAverage,
                installedAppData.everyoneDurationUsedInCycle,
                installedAppData.everyoneDurationUsedInDayAverage).addListener(new Runnable() {
            // Runs when the combined future completes, and that includes failure of any listed
            // future; such a failure then surfaces from getUnchecked in initView.
            @Override
            public void run() {
                // A screen left meanwhile is built again when it resumes.
                if (isResumed()) {
                    initView(ViewUtil.create(getView()), installedAppData);
                }
            }
        }, mainThreadExecutorService);
    }

    /**
     * Each section reads the futures it needs, and none of them blocks because all have completed
     * by now.
     */
    private void initView(ViewUtil viewUtil, InstalledAppData installedAppData) {
        // The bucket has resolved by now, and its value is treated as a percentile from 0 to 100.
        int realPercentiles = Futures.getUnchecked(installedAppData.usageBucket).intValue();

        initTitle(viewUtil, installedAppData, realPercentiles);

        initUsageLine(viewUtil, realPercentiles);

        initGraphLabels(viewUtil, installedAppData);

        initUsageDetails(viewUtil, installedAppData);
    }

    /**
     * Rounds the percentile to a decade and chooses the wording by its side of 50. For 37,
     * percentValue is (3+1)*10 = 40, and the less-than title shows 60. For 73, it is 100-70 = 30,
     * and the more-than title shows 70. Exactly 50 gives 50 with the less-than wording, and 0
     * gives 90.
     */
    private void initTitle(ViewUtil viewUtil, InstalledAppData installedAppData,
            int realPercentiles) {
        int percentValue;

        // calculate the highest percentile bucket matching our user
        if (realPercentiles < 50) {
            percentValue = (realPercentiles / 10 + 1) * 10;
        } else {
            percentValue = 100 - (realPercentiles / 10) * 10;
        }

        TextView title = (TextView) viewUtil.getView(R.id.title);

        if (realPercentiles > 50) {
            // The [[app_name]] and [[percentage]] placeholders in the string resources are filled
            // by plain text replacement.
            title.setText(getString(R.string.app_details_everyone_title_more_than_others)
                    .replace("[[app_name]]", installedAppData.appName)
                    .replace("[[percentage]]", String.valueOf(100 - percentValue)));
        } else {
            title.setText(getString(R.string.app_details_everyone_title_less_than_others)
                    .replace("[[app_name]]", installedAppData.appName)
                    .replace("[[percentage]]", String.valueOf(100 - percentValue)));
        }
    }

    private void initUsageLine(ViewUtil viewUtil, int realPercentiles) {
        UsagePartsLine parts = (UsagePartsLine) viewUtil.getView(R.id.usage_parts);
        // The position is a tenth of the percentile, truncated: 73 gives 7 and 100 gives 10.
        parts.setUsagePosition(realPercentiles / 10);
    }

    private void initGraphLabels(ViewUtil viewUtil, InstalledAppData installedAppData) {
        TextView graphCenterValue = (TextView) viewUtil.getView(R.id.graph_center_value);
        // The centre label shows this app's own bytes in megabytes, and the end label shows the
        // maxBytesBucketUsageToShow figure.
        graphCenterValue.setText(sizeFormatter.formatMb(installedAppData.bytesUsed));

        TextView graphMaxValue = (TextView) viewUtil.getView(R.id.graph_end_value);
        graphMaxValue.setText(sizeFormatter.format(Futures.getUnchecked(
                installedAppData.maxBytesBucketUsageToShow).longValue()));
    }

    private void initUsageDetails(ViewUtil viewUtil, InstalledAppData installedAppData) {
        Resources res = getResources();

        // The average foreground share arrives as a whole percentage, so 65 gives 0.65 here and
        // 0.35 as the background share.
        float foregroundPercent = Futures.getUnchecked(installedAppData.everyoneAverageForegroundPercentage).intValue() / 100f;
        float backgroundPercent = 1 - foregroundPercent;

        AppDetailPieChart foregroundPie = (AppDetailPieChart) viewUtil.getView(R.id.foreground_pie);
        foregroundPie.setValue(backgroundPercent, res.getColor(R.color.pie_pale_green),
                res.getColor(R.color.pie_green));
        TextView wifi = (TextView) viewUtil.getView(R.id.wifi);
        wifi.setText(sizeFormatter.format(Futures.getUnchecked(installedAppData.everyoneAverageWifiDailyBytes).intValue()));

        // The percent format multiplies by 100, so 0.65 prints as 65%; HALF_EVEN only decides
        // exact halves after that scaling.
        NumberFormat percentageFormat = NumberFormat.getPercentInstance();
        percentageFormat.setRoundingMode(RoundingMode.HALF_EVEN);

        TextView foregroundText = (TextView) viewUtil.getView(R.id.foreground_text);
        foregroundText.setText(percentageFormat.format(foregroundPercent));

        AppDetailPieChart backgroundPie = (AppDetailPieChart) viewUtil.getView(R.id.background_pie);
        backgroundPie.setValue(backgroundPercent, res.getColor(R.color.pie_green),
                res.getColor(R.color.pie_pale_green));

        TextView backgroundText = (TextView) viewUtil.getView(R.id.background_text);
        backgroundText.setText(percentageFormat.format(backgroundPercent));

        TextView tiaMbPerMinuteAverage = (TextView) viewUtil.getView(R.id.tia_avg_per_min);
        tiaMbPerMinuteAverage.setText(
                sizeFormatter.format(Futures.getUnchecked(installedAppData.everyoneBytesUsedInMinuteAverage).longValue()));

        // Minutes are shown by default and are replaced below when the daily average is long.
        TextView tiaAverageMinutesPerDay = (TextView) viewUtil.getView(R.id.tia_avg_min_per_day);
        tiaAverageMinutesPerDay.setText(
                GUIUtils.getMinuteFormat(Futures.getUnchecked(installedAppData.everyoneDurationUsedInDayAverage)));

        // getStandardHours counts whole hours, so 90 minutes gives 1 and stays in minutes, while
        // two hours or more switches both the value and its label to hours.
        if (Futures.getUnchecked(installedAppData.everyoneDurationUsedInDayAverage).getStandardHours() > 1) {
            tiaAverageMinutesPerDay.setText(
                    GUIUtils.getHourFormat(Futures.getUnchecked(installedAppData.everyoneDurationUsedInDayAverage)));
            TextView tiaAverageMinutesPerDayLabel = (TextView) viewUtil.getView(R.id.tia_avg_min_per_day_label);
            tiaAverageMinutesPerDayLabel.setText(R.string.tia_avg_hour_per_day);
        }

        // Total time in the cycle is always shown in the hour format.
        TextView tiaHoursInCycle = (TextView) viewUtil.getView(R.id.tia_hours_this_cycle);
        tiaHoursInCycle.setText(
                GUIUtils.getHourFormat(Futures.getUnchecked(installedAppData.everyoneDurationUsedInCycle)));
    }

    private InstalledAppData getInstalledAppData() {
        String pkgName = getArguments().getString(ARG_PACKAGE_NAME);
        // A missing resolution argument reads as 0 and so gives Daily.
        CycleResolution resolution = getArguments().getInt(ARG_RESOLUTION) == 0 ? CycleResolution.Daily
                : CycleResolution.Weekly;
        int cycleId = getArguments().getInt(ARG_CYCLE_ID);
        // This is called from onResume on the main thread and from bus events on theirs.
        return cycleDataProvider.forInstalledPackage(pkgName, cycleId, resolution);
    }

    /**
     * Both bus handlers rebuild the view even when the page is not user-visible, unlike onResume.
     */
    @Subscribe
    public void onDataRefreshRequired(TrafficLogger.RefreshDataEvent event) {
        refreshView();
    }

    @Subscribe
    public void onDataPlanChanged(DataPlanProvider.DataPlanChangedEvent event) {
        refreshView();
    }
}
