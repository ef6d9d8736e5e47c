/*
 * Shows a one-screen report of three apps and their data use over an interval, either as a weekly
 * summary or as a threshold report that compares use against the plan's cap and the part of the
 * billing cycle that has passed. onCreate injects dependencies and binds views once. onResume
 * recomputes everything from the intent: it picks the mode, resolves the interval, fills the three
 * app rows while summing their bytes, fills mode-specific content, then logs an event. Later steps
 * read fields set by earlier ones (mBytesUsedByTopApps, mReportType), so that order must hold. A
 * debug extra forces the threshold mode and chooses its outcome.
 */
package com.meltelio.android.onavoid.gui.activity;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.gui.views.DoughnutChart;
import com.meltelio.android.onavoid.gui.views.TopAppUsageView;
import com.meltelio.android.onavoid.service.TopAppsNotifier;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.Days;
import org.joda.time.Interval;

/**
 * Expects its fields to be filled by DaggerInjector.inject before any view or data method runs.
 */
public class TopAppsReportActivity extends Activity {
	//View stuff, views are initiated in initViews()
	private List<TopAppUsageView> mTopAppViews;
	private TextView mSmallTitle;
	private TextView mBigTitle;
	private DoughnutChart mChart;
	private TextView mOtherAppsUsedLabel;
	private View mBottomDot;
	private View mBottomLine; //the line supporting the bottom dot
	private TextView mUnusedLabel;
	private TextView mTopAppsUsedLabel;
	@Inject Eventer mEventer;

	@Inject CycleDataProvider mCycleDataProvider;
    @Inject DataPlanStatusProvider mDataPlanStatusProvider;
	@Inject Lazy<DataPlanProvider> mDataPlanProvider;
    @Inject AppIconFetcher mAppIconFetcher;
    @Inject SizeFormatter mSizeFormatter;
    @Inject Lazy<CountSettings> mSettings;
    @Inject Lazy<TopAppsNotifier> mTopAppsNotifier;

	/**
	 * Stays null when fewer than three apps are returned; sendEvent then skips the event.
	 */
	private List<CycleData.App> mTopApps;
	/**
	 * Reset to zero on each setTopAppsFromInterval call; both content methods subtract it from
	 * total usage.
	 */
	private long mBytesUsedByTopApps;
	/**
	 * Set by initThresholdContent or initWeeklyContent and read by sendEvent for "message_shown".
	 */
	private ReportTypes mReportType;
	private boolean mIsWeekly;
	public static final String EXTRA_INTERVAL = "extra_interval";
	public static final String EXTRA_IS_WEEKLY = "extra_is_weekly";
	private Interval mInterval;
	/**
	 * Must not exceed the three rows added to mTopAppViews in initViews, or the loop in
	 * setTopAppsFromInterval indexes past the list.
	 */
	public static final int NUMBER_OF_TOP_APPS = 3; // 3 top apps to show
    /**
     * When present, this extra disables weekly mode. Its int value 0 forces QUICK_PACE and 1
     * forces NEUTRAL_PACE. Any other value except -1 forces SLOW_PACE, while -1 keeps the computed
     * outcome.
     */
    public static final String EXTRA_DEBUG_FORCE_TYPE = "extra_debug_force_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.inject(this);
        setContentView(R.layout.activity_top_apps_report);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Weekly is chosen when the extra asks for it, when no plan is defined, or when the cap is
        // unlimited; for example, an unlimited plan with no extras gives weekly. Any debug-type
        // extra overrides all three and forces threshold mode.
        mIsWeekly = (getIntent().getBooleanExtra(EXTRA_IS_WEEKLY, false)
                || !mDataPlanProvider.get().isDataPlanDefined()
                || mDataPlanProvider.get().getCurrentDataPlanOrDefault().isCapUnlimited())
                && !getIntent().hasExtra(EXTRA_DEBUG_FORCE_TYPE);
		// The extra must hold a serialized Joda Interval; when it is absent, the notifier's
		// default interval for the chosen mode is used.
		mInterval = (Interval) getIntent().getSerializableExtra(EXTRA_INTERVAL);
		if (mInterval == null) {
            mInterval = mTopAppsNotifier.get().getDefaultInterval(mIsWeekly);
        }
		// Must run before the content methods, which read mBytesUsedByTopApps.
		setTopAppsFromInterval();
		if (mIsWeekly) {
			initWeeklyContent();
		} else {
			initThresholdContent();
		}
		// Runs last because it needs mReportType from whichever content method ran.
		sendEvent();
    }

	private void sendEvent() {
		// Usage is sent in whole megabytes; integer division drops the remainder, so anything
		// under one MB reports as 0.
		ImmutableMap.Builder<String, Object> extras = ImmutableMap.<String, Object>builder()
				.put("report_type", (mIsWeekly ? "weekly" : "threshold"))
				.put("top_apps_total_usage_mb", Long.valueOf(mBytesUsedByTopApps / DataPlan.MB))
				.put("message_shown", mReportType.getMessage());
        // Plan details are attached only when a plan is defined, so weekly reports for users with
        // no plan omit "data_plan".
        if (mDataPlanProvider.get().isDataPlanDefined()) {
            extras.put("data_plan", mDataPlanProvider.get().getCurrentDataPlanOrDefault().getDetailsImmutableMap());
        }
        if (mTopApps != null) {
            List<Map<String, Object>> topAppsStrings = new ArrayList<Map<String, Object>>(3);
            for (CycleData.App topApp : mTopApps) {
                // Each entry records name, package and truncated megabytes for one of the three
                // apps.
                topAppsStrings.add(new ImmutableMap.Builder()
                        .put("appName", topApp.appName)
                        .put("packageName", topApp.packageName)
                        .put("usage_mb", topApp.bytesUsed / DataPlan.MB)
                        .build());
            }
            extras.put("top_apps", topAppsStrings);

            mEventer.addEvent("acount_top_apps_report_shown", extras.build());
        }
    }

    /**
     * These messages go only into the analytics event; the on-screen titles come from string
     * resources.
     */
    public static enum ReportTypes {
        QUICK_PACE("Watch out"), NEUTRAL_PACE("Good job"), SLOW_PACE("Go use some data"), WEEKLY("See you next week");
        String message;
        ReportTypes(String s) {
            message = s;
        }
        public String getMessage() {
            return message;
        }
    }

	/**
	 * Sets the color, texts and chart by comparing the cycle's elapsed-time fraction with the
	 * fraction of the cap used.
	 */
	private void initThresholdContent() {
		// Counts all usage from the interval start onward, not just the top apps.
		long totalBytesUsed = mDataPlanStatusProvider.getDataUsedSince(mInterval.getStart());
		DataPlan dataPlan = mDataPlanProvider.get().getCurrentDataPlanOrDefault();
		// Both values are fractions from 0 to 1, not percentages: elapsed share of the cycle and
		// used share of the cap.
		float planTimePercentage = 1F - dataPlan.getTimeLeftPercentage();
		float planDataPercentage = (float) totalBytesUsed / dataPlan.dataCap().get();

		// With more than one day left the text uses days; otherwise it uses hours.
		boolean isDaysLeftTextRelevant = dataPlan.cycleTimeRemaining().isLongerThan(Days.ONE.toStandardDuration());
		int messageForceType = getIntent().getIntExtra(EXTRA_DEBUG_FORCE_TYPE, -1);
		int colorId;
		int textToShowResId;
		int titleToShowResId;
		// With 50% of the cap used, 30% time elapsed gives QUICK_PACE (0.3 <= 0.4), 55% is in the
		// neutral band (<= 0.6), and 70% gives SLOW_PACE.
		if ((messageForceType == -1 && planTimePercentage <= planDataPercentage - 0.1F) || messageForceType == 0) {
			//bad response - using a lot
			colorId = R.color.top_apps_orange;
			// A plurals resource is chosen so the count that follows selects the right singular or
			// plural form.
			textToShowResId = (isDaysLeftTextRelevant ? R.plurals.top_apps_bad_text_days : R.plurals.top_apps_bad_text_hours);
			titleToShowResId = R.string.top_apps_bad_title;
			mReportType = ReportTypes.QUICK_PACE;
		}else if ((messageForceType == -1 && planTimePercentage <= planDataPercentage + 0.1F) || messageForceType == 1) {
			//neutral response
			colorId = R.color.top_apps_blue;
			textToShowResId = (isDaysLeftTextRelevant ? R.plurals.top_apps_neutral_text_days : R.plurals.top_apps_neutral_text_hours);
			titleToShowResId = R.string.top_apps_neutral_title;
			mReportType = ReportTypes.NEUTRAL_PACE;
		}else{
			//good response - haven't used that much
			colorId = R.color.top_apps_green;
			textToShowResId = (isDaysLeftTextRelevant ? R.plurals.top_apps_good_text_days : R.plurals.top_apps_good_text_hours);
			titleToShowResId = R.string.top_apps_good_title;
			mReportType = ReportTypes.SLOW_PACE;
		}

		// usageLeft goes below zero once use passes the cap. With a 1000 MB cap and 400 MB used,
		// it is 600 MB.
		long cap = mDataPlanProvider.get().getCurrentDataPlanOrDefault().dataCap().get();
		long usageLeft = cap - totalBytesUsed;
		mUnusedLabel.setText(getUsageTitle(usageLeft, R.string.top_apps_unused_data));
		int quantity;
		if(isDaysLeftTextRelevant){
			// Whole days or hours only; for example, 2 days and 20 hours left shows as 2 days.
			quantity = (int) dataPlan.cycleTimeRemaining().getStandardDays();
		}else{
			quantity = (int) dataPlan.cycleTimeRemaining().getStandardHours();
		}
		// quantity both selects the plural form and fills the first placeholder; the formatted
		// remaining bytes fill the second.
		mSmallTitle.setText(getResources().getQuantityString(textToShowResId, quantity, quantity, mSizeFormatter.format(usageLeft)));
		mBigTitle.setText(getString(titleToShowResId));
		int color = getResources().getColor(colorId);
		mSmallTitle.setTextColor(color);
		mBigTitle.setTextColor(color);
		// Everything in the interval except the three listed apps.
		long usedByOtherApps = totalBytesUsed - mBytesUsedByTopApps;
		mOtherAppsUsedLabel.setText(getUsageTitle(usedByOtherApps, R.string.top_apps_other_apps));
		setViewColor(mBottomDot, color);
		mUnusedLabel.setTextColor(color);
		mChart.setColor(color);
		// The ring shows the unused share of the cap, with the top apps' share as a second arc.
		// With a 1000 MB cap, 400 MB used and 250 MB by the top apps, the values are 0.6 and 0.25.
		mChart.setValue((float) usageLeft / cap);
		mChart.setSecondaryValue(((float) mBytesUsedByTopApps / cap));
	}

	/**
	 * Uses no plan or cap. It swaps the sizes and weights of the two titles, hides the parts that
	 * describe unused data, and scales the chart against total usage.
	 */
	private void initWeeklyContent() {
        //set report type
        mReportType = ReportTypes.WEEKLY;
		//set texts
		mSmallTitle.setText(getString(R.string.top_apps_weekly_text));
		mBigTitle.setText(getString(R.string.top_apps_weekly_title));

		//set text sizes
		mSmallTitle.setTextSize(COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_apps_title_size));
		mSmallTitle.setTypeface(null, Typeface.BOLD);
		mBigTitle.setTextSize(COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_apps_small_title_size));
		mBigTitle.setTypeface(null, Typeface.NORMAL);

		//set color
		int greenColor = getResources().getColor(R.color.top_apps_green);
		mSmallTitle.setTextColor(greenColor);
		mBigTitle.setTextColor(greenColor);

		mBottomDot.setVisibility(View.GONE); //no dot
		mBottomLine.setVisibility(View.GONE); //no line
		mUnusedLabel.setVisibility(View.GONE); //no label describing unused data

		// Same total as in threshold mode, taken from the interval start.
		long totalBytesUsed = mDataPlanStatusProvider.getDataUsedSince(mInterval.getStart());
		//set other apps label
		long usedByOtherApps = totalBytesUsed - mBytesUsedByTopApps;
		mOtherAppsUsedLabel.setText(getUsageTitle(usedByOtherApps, R.string.top_apps_other_apps));

		// No cap applies, so the primary ring stays empty.
		mChart.setValue(0); //total usage percentage is 0 in weekly report

        // The secondary arc shows the top apps' share of all usage; for example, 300 of 1200 bytes
        // gives 0.25.
        mChart.setSecondaryValue(mBytesUsedByTopApps / (float)totalBytesUsed);
    }

	/**
	 * Produces the formatted size, a dash, then the label resource text.
	 */
	private String getUsageTitle(long bytesUsed, int usageLabelString){
		return String.format("%s - %s", mSizeFormatter.format(bytesUsed), getResources().getString(usageLabelString));
	}

	/**
	 * Takes the first three apps the provider returns for the interval. With fewer than three, it
	 * only logs a warning: rows, label and mTopApps keep their earlier values, and the byte sum
	 * stays 0.
	 */
	private void setTopAppsFromInterval() {
		mBytesUsedByTopApps = 0;
		List<CycleData.App> topApps = mCycleDataProvider.getAppsForInterval(mInterval, false);
		if(topApps.size() < NUMBER_OF_TOP_APPS){
			Logger.wfmt("Top Apps Report called when there are less than %d top apps! Only %d top apps available", NUMBER_OF_TOP_APPS, topApps.size());
		}else{
			for(int ii = 0 ; ii < NUMBER_OF_TOP_APPS ; ii++){
				populateTopAppUsageView(mTopAppViews.get(ii), topApps.get(ii));
				mBytesUsedByTopApps += topApps.get(ii).bytesUsed;
			}
			// subList returns a view that still uses topApps as its storage.
			mTopApps = topApps.subList(0, TopAppsReportActivity.NUMBER_OF_TOP_APPS);
			mTopAppsUsedLabel.setText(getUsageTitle(mBytesUsedByTopApps, R.string.top_apps_notification_title));
		}
	}

	private void populateTopAppUsageView(TopAppUsageView appUsageView, CycleData.App topApp) {
		// set app name & usage, and the icon if available
		appUsageView.setAppNameAndUsage(topApp.appName, mSizeFormatter.format(topApp.bytesUsed));

		// When no icon is found, the row keeps whatever icon it already shows.
		Drawable appIcon = mAppIconFetcher.fetch(topApp.packageName);
		if (appIcon != null)
			appUsageView.setAppIcon(appIcon);
	}

    /**
     * Row order in mTopAppViews matches the app index used in setTopAppsFromInterval.
     */
    private void initViews() {
		ViewUtil viewUtil = ViewUtil.create(this);

        mSmallTitle = (TextView) viewUtil.getView(R.id.top_apps_small_title);
		mBigTitle = (TextView) viewUtil.getView(R.id.top_apps_title);
        mChart = (DoughnutChart) viewUtil.getView(R.id.top_apps_chart);
        mOtherAppsUsedLabel = (TextView) viewUtil.getView(R.id.other_apps_used_amount);
        mBottomDot = viewUtil.getView(R.id.bottom_dot);
        mBottomLine = viewUtil.getView(R.id.bottom_line);
		mUnusedLabel = (TextView) viewUtil.getView(R.id.unused_amount);
		mTopAppsUsedLabel = (TextView) viewUtil.getView(R.id.top_used_apps_label);

		mTopAppViews = new ArrayList<TopAppUsageView>();
        mTopAppViews.add((TopAppUsageView) viewUtil.getView(R.id.top_app_1));
        mTopAppViews.add((TopAppUsageView) viewUtil.getView(R.id.top_app_2));
        mTopAppViews.add((TopAppUsageView)  viewUtil.getView(R.id.top_app_3));

        ImageView dismissIcon = (ImageView)  viewUtil.getView(R.id.dismiss_button);
        // The dismiss button logs its own event before closing the screen.
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				mEventer.addEvent("acount_top_apps_ok_clicked");
                finish();
            }
        });

        // The top and middle dots are always gray; only the bottom dot takes the report colour.
        setViewColor(findViewById(R.id.top_dot), getResources().getColor(R.color.top_apps_dark_gray));
        setViewColor(findViewById(R.id.mid_dot), getResources().getColor(R.color.top_apps_medium_gray));
    }

    /**
     * Requires the view's background to be a GradientDrawable; any other background throws a
     * ClassCastException.
     */
    private static void setViewColor(View v, int color) {
        GradientDrawable drawable = (GradientDrawable)v.getBackground();
        drawable.setColor(color);
    }
}
