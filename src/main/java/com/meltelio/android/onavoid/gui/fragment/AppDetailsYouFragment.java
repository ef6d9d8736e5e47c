/*
 * Fills the You tab of an app's details page: a usage-stats permission prompt, an embedded cycle
 * details fragment, and the app's own usage numbers. onCreateView reads the same three arguments
 * as its parent, adds an AppCycleDetailsFragment for the package and listens for its finished
 * updates, which go to the main-thread executor and are drawn by initView. A selected flag, set in
 * onResume when the fragment is visible to the user and cleared in onPause, decides whether the
 * graph is started as soon as the view is made. The megaphone view belongs to the parent and must
 * be given through setMegaphone before onResume or onSelected shows or hides it.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleDetailsData;
import com.meltelio.android.onavoid.api.CycleRange;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.api.InstalledAppData;
import com.meltelio.android.onavoid.gui.views.AppDetailPieChart;
import com.meltelio.android.onavoid.gui.views.Megaphone;
import com.meltelio.android.onavoid.service.UsageStatsMonitor;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.utils.background.BackgroundIntervalRunner;

import dagger.Lazy;

import java.math.RoundingMode;
import java.text.NumberFormat;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AppDetailsYouFragment extends Fragment {

	/**
	 * Minimum wait after a dismissal before the usage-stats megaphone may appear again.
	 */
	public static final Duration DAYS_BETWEEN_MEGAPHONE_DISMISS_AND_NEXT_DISPLAY = Duration.standardDays(14);
	private Megaphone megaphone;
	private boolean selected = false;

	@Inject @Named("main thread") ListeningExecutorService mainThreadExecutorService;
	@Inject SizeFormatter sizeFormatter;
	@Inject Context context;
	@Inject CountSettings settings;
	@Inject Lazy<BackgroundIntervalRunner> backgroundServiceWorker;
	@Inject Lazy<UsageStatsMonitor> usageStatsMonitor;
	@Inject Eventer eventer;
    private AppCycleDetailsFragment mAppCycleDetailsFragment;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DaggerInjector.inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        initializeMegaphone(getActivity());
        // The fragment is marked selected and the graph started only when it is visible to the
        // user; the graph call is skipped while no details fragment exists.
        if (getUserVisibleHint()) {
            selected = true;
            if (mAppCycleDetailsFragment != null) {
                mAppCycleDetailsFragment.initGraphIfNecessary();
            }
        }
	}

	public void onSelected(Context context) {
		// Injects again so that settings, eventer and the Lazy handles are set even if this runs
		// before onCreate, as when the parent calls it on selection.
		DaggerInjector.inject(this);
		initializeMegaphone(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		selected = false;
	}

    public static AppDetailsYouFragment newInstance (int cycleId, int resolution, String packageName) {
        AppDetailsYouFragment retval = new AppDetailsYouFragment();
        Bundle args = new Bundle();
        args.putInt("cycle_id", cycleId);
        args.putInt("resolution", resolution);
        args.putString("package_name", packageName);

        retval.setArguments(args);
        return retval;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String packageName = getArguments().getString("package_name");
        final CycleResolution resolution = getArguments().getInt("resolution") == 0 ? CycleResolution.Daily
                : CycleResolution.Weekly;
        final int cycleId = getArguments().getInt("cycle_id");

        View rootView = inflater.inflate(R.layout.frag_app_details_you, container, false);
        assert (rootView != null);
        final ViewUtil viewUtil = ViewUtil.create(rootView);


        mAppCycleDetailsFragment = AppCycleDetailsFragment.newInstance(packageName);
        // Only onUpdateFinished acts; the cycle, resolution and start callbacks are left empty.
        mAppCycleDetailsFragment.setOnDetailsChangedListener(new CycleDetailsFragment.OnDetailsChangedListener() {
            @Override
            public void onCycleChanged(int cycleId, CycleRange rangeForAnalytics) {

            }

            @Override
            public void onResolutionChanged(CycleResolution cr) {

            }

            @Override
            public void onUpdateStart(int cycleId, CycleResolution cycleResolution) {

            }

            @Override
            public void onUpdateFinished(final CycleDetailsData cycleDetailsData) {
                // The view update is posted to the executor named main thread, so initView touches
                // views there whatever thread delivered the data.
                mainThreadExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The data is cast to InstalledAppData, so any other CycleDetailsData
                        // subtype delivered here throws a ClassCastException.
                        initView(viewUtil, (InstalledAppData) cycleDetailsData);
                    }
                });
            }
        });
        getFragmentManager().beginTransaction().replace(R.id.cycle_details, mAppCycleDetailsFragment).commit();
        // If onResume already marked this fragment selected before the view was rebuilt, the graph
        // starts here instead.
        if (selected) {
            mAppCycleDetailsFragment.initGraphIfNecessary();
        }

        return rootView;
    }

    public void setMegaphone(Megaphone megaphone) {
        this.megaphone = megaphone;
    }

    public void initializeMegaphone(Context context) {
        if (!shouldDisplayMegaphone(context)) {
            megaphone.setVisibility(View.GONE);
        } else {
            megaphone.setVisibility(View.VISIBLE);
            megaphone.setOnDismissListener(new Megaphone.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Saving the current time starts the 14-day wait that shouldDisplayMegaphone
                    // checks.
                    settings.lastTimeDismissedUsageStatsMegaphone().set(DateTime.now());
                    eventer.addEvent("usage_stats_megaphone_dismissed");
                }
            });
            megaphone.setOnApproveListener(new Megaphone.OnApproveListener() {
                @Override
                public void onApprove(View v) {
                    eventer.addEvent("usage_stats_megaphone_taken_to_permission_page");
                    // Calling get on the Lazy handles builds the monitor and the runner at the
                    // first approval, then monitoring starts and the permission is requested from
                    // this fragment's activity.
                    usageStatsMonitor.get().startMonitorIfNotStartedAndAskForPermissions(
                            backgroundServiceWorker.get(), getActivity());
                    megaphone.setVisibility(View.GONE);
                }
            });
        }
    }

    private boolean shouldDisplayMegaphone(Context context) {
        // True only when the permission is still needed and the last dismissal plus 14 days lies
        // before now; dismissed at day 0, the prompt stays hidden through day 14 and may show
        // after that.
        return UsageStatsMonitor.shouldRequestUsageStatsPermissions(context) &&
                settings.lastTimeDismissedUsageStatsMegaphone().get()
                        .plus(DAYS_BETWEEN_MEGAPHONE_DISMISS_AND_NEXT_DISPLAY).isBefore(DateTime.now());
    }

    private void initView(ViewUtil viewUtil, InstalledAppData installedAppData) {
        // The foreground share is GUIUtils.percentage divided by 100 and the background share is
        // its complement; for example 300 foreground and 100 background bytes give a total of 400,
        // and a percentage of 75 gives 0.75 and 0.25.
        long total = installedAppData.bytesUsedInForeground + installedAppData.bytesUsedInBackground;
        float foregroundPercentage = (float) GUIUtils.percentage(installedAppData.bytesUsedInForeground, total) / 100;
        float backgroundPercentage = 1 - foregroundPercentage;

        Resources res = context.getResources();

        TextView wifi = (TextView) viewUtil.getView(R.id.wifi);
        wifi.setText(sizeFormatter.format(installedAppData.bytesUsedInWifi));

        AppDetailPieChart foregroundPie = (AppDetailPieChart) viewUtil.getView(R.id.foreground_pie);
        foregroundPie.setValue(backgroundPercentage, res.getColor(R.color.pie_pale_blue), res.getColor(R.color.pie_blue));

        AppDetailPieChart backgroundPie = (AppDetailPieChart) viewUtil.getView(R.id.background_pie);
        backgroundPie.setValue(backgroundPercentage, res.getColor(R.color.pie_blue), res.getColor(R.color.pie_pale_blue));

        // The percent format multiplies by 100 and rounds half-even to a whole percent, so 0.75
        // shows as 75 percent and 0.125 as 12 percent.
        NumberFormat percentageFormat = NumberFormat.getPercentInstance();
        percentageFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        TextView foregroundText = (TextView) viewUtil.getView(R.id.foreground_text);
        foregroundText.setText(percentageFormat.format(foregroundPercentage));
        TextView backgroundText = (TextView) viewUtil.getView(R.id.background_text);
        backgroundText.setText(percentageFormat.format(backgroundPercentage));

        TextView tiaMbPerMinuteAverage = (TextView) viewUtil.getView(R.id.tia_avg_per_min);
        tiaMbPerMinuteAverage.setText(sizeFormatter.formatMb(installedAppData.bytesUsedInMinuteAverage));

		TextView tiaAverageMinutesPerDay = (TextView) viewUtil.getView(R.id.tia_avg_min_per_day);
		tiaAverageMinutesPerDay.setText(GUIUtils.getMinuteFormat(installedAppData.durationUsedInDayAverage));

		// Averages of an hour or more switch the value to hour format and the label to the
		// per-hour string; 90 minutes has 1 standard hour and switches, while 59 minutes has 0 and
		// stays in minutes.
		if (installedAppData.durationUsedInDayAverage.getStandardHours() >= 1) {
            tiaAverageMinutesPerDay.setText(GUIUtils.getHourFormat(installedAppData.durationUsedInDayAverage));
            TextView tiaAverageMinutesPerDayLabel = (TextView) viewUtil.getView(R.id.tia_avg_min_per_day_label);
            tiaAverageMinutesPerDayLabel.setText(getString(R.string.tia_avg_hour_per_day));
        }

        TextView tiaHoursInCycle = (TextView) viewUtil.getView(R.id.tia_hours_this_cycle);
        tiaHoursInCycle.setText(GUIUtils.getHourFormat(installedAppData.durationUsedInCycle));
    }

}
