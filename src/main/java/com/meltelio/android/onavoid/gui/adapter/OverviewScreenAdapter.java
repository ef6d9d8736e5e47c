/*
 * Supplies the overview screen with data-plan figures, cost, predicted usage, active-app counts
 * and mobile-data blocking. Most of it is delegated to the injected data-plan status provider,
 * SystemRepository, a mobile-data blocker, mobile utilities and an active-apps provider. The
 * superclass holds the context and the selected time frame, which several methods use to scale
 * monthly figures to a day or a week. Missing plans, caps and costs are reported as -1. Two static
 * helpers compute cycle length and scaled caps from their arguments alone.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtils;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProgressStatus;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.DeviceRegistrationDialog;
import com.meltelio.android.onavoid.gui.adapter.interfaces.OverviewScreenAdapterInterface;
import com.meltelio.android.onavoid.network.MobileDataBlocker;
import com.meltelio.android.onavoid.network.MobileDataBlockerImpl;
import com.meltelio.android.onavoid.profile.ActiveAppsProvider;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.utils.DataPlanConfigRecoverer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OverviewScreenAdapter extends OverviewScreenAdapterInterface {

	private final SystemRepository repository = SystemRepository.getInstance();
	/**
	 * Resolved from the DaggerInjector object graph rather than constructed here like the other
	 * collaborators.
	 */
	private final DataPlanStatusProviderInterface dataPlanStatusProvider;
	private final MobileDataBlocker mobileDataBlocker;
	private final MobileUtils mobileUtils;
	private final ActiveAppsProvider activeAppsProvider;

	public OverviewScreenAdapter(Context ctx, TimeFrame timeFrame) {
		super(ctx, timeFrame);
		dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
		mobileDataBlocker = new MobileDataBlockerImpl(ctx);
		mobileUtils = new MobileUtilsImpl(ctx);
		activeAppsProvider = new ActiveAppsProvider(ctx);
		refreshService();
	}

	@Override
	public TimeFrame getDefaultTimeFrame() {
		// The billing cycle type picks the matching frame; with no active plan, or a type not
		// listed, the frame defaults to monthly.
		if (dataPlanStatusProvider.isActiveDataPlanDefined()) {
			switch (dataPlanStatusProvider.getBillingCycleType()) {
			case DAILY:
				return TimeFrame.DAILY;
			case WEEKLY:
				return TimeFrame.WEEKLY;
			case MONTHLY:
				return TimeFrame.MONTHLY;
			}
		}
		return TimeFrame.MONTHLY;

	}

	@Override
	public void onInvite() {
		Toast.makeText(context.getApplicationContext(),
				"Whoa, Speedy Gonzales! Invites not quite enabled yet...",
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void recoverPreconfiguredDataPlans() {

		// Fills in the recovered domestic plan and its cycle start day only when no domestic plan
		// is stored, so a plan the user set is kept. Any exception is logged and swallowed.
		try {
			DataPlanConfigRecoverer recoverer = new DataPlanConfigRecoverer();
			if (repository.getDomesticDataPlan() == null
					&& recoverer.isSuccessful()) {
				Logger.w("Setting preconfigured data plan params...");
				repository.setDomesticDataPlan(recoverer.getDataPlan());
				repository.setDomesticDataPlanCycleStartDay(recoverer
						.getCycleStart());
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public boolean shouldShowRegistrationProgressDialog() {
		// Read-and-clear: the stored flag is reset on every call, so after one call returns true,
		// later calls return false unless something sets it again.
		boolean shouldShow = repository.getShouldShowRegistrationDialog();
		Logger.i("shouldShow=" + shouldShow);
		repository.setShouldNotShowRegistraionDialog();
		return shouldShow;
	}

	@Override
	public DeviceRegistrationDialog deviceRegistrationDialog(Activity activity,
			Runnable onNo) {

		return new DeviceRegistrationDialog(
				activity, repository, onNo);
	}

	// DataPlan
	@Override
	public boolean isDomesticDataPlanConfigured() {
		return repository.getDomesticDataPlan() != null;
	}

	@Override
	public boolean isRoamingDataPlanConfigured() {
		return repository.getRoamingDataPlan() != null;
	}

	@Override
	public int getCurrentDayInCycle() {
		return dataPlanStatusProvider.getCurrentDayInCycle();
	}

	@Override
	public int getTotalDaysInCycle() {
		int totalDays;
		// Returns -1 to mean no active plan, without asking the provider for a cycle length.
		if (!dataPlanStatusProvider.isActiveDataPlanDefined()) { // Precaution
			Logger.w("No data plan defined.");
			totalDays = -1;
		} else {
			totalDays = dataPlanStatusProvider.getNumDaysInCurrentCycle();
		}
		return totalDays;
	}

	/**
	 * Counts the days of a monthly billing cycle that starts on cycleStartDay and contains
	 * currentTime, clipping the start day to shorter months. Before the start day, the cycle began
	 * last month; otherwise it runs into next month. Clones are shifted so currentTime is never
	 * changed. Example: on 20 March with start day 15, March gives 31-15+1 = 17 and April min(30,
	 * 14) = 14, so 31. With start day 1 the else branch always runs and yields the current month's
	 * length.
	 */
	public static int calculateTotalDaysInMonthCycle(Calendar currentTime,
			int cycleStartDay) {

		int currentMonthLen = currentTime
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		int totalDaysInCycle;

		// Two options, either we're before the cycle start day, so ends later
		// this month, and starts last month.
		if (currentTime.get(Calendar.DAY_OF_MONTH) < cycleStartDay) {

			// Finds the days in the cycle during the current month
			totalDaysInCycle = Math.min(currentMonthLen, cycleStartDay - 1);

			// Moves calendar to last month
			Calendar lastMonth = (Calendar) currentTime.clone();
			lastMonth.add(Calendar.MONTH, -1);

			// Adds the days in the cycle during last month
			int lastMonthLen = lastMonth
					.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Last month adds days only if it reaches the start day. On 10 March with start day
			// 31, March gives min(31, 30) = 30 and February gives 0, so the cycle is 30 days.
			if (lastMonthLen >= cycleStartDay)
				totalDaysInCycle += lastMonthLen - cycleStartDay + 1;

		} else {
			// cycle starts in the current month and ends in the next

			// Moves calendar to next month
			Calendar nextMonth = (Calendar) currentTime.clone();
			nextMonth.add(Calendar.MONTH, 1);

			// Adds the days in the cycle during the current month
			totalDaysInCycle = currentMonthLen - cycleStartDay + 1;

			// adds the days in the cycle which fall in next month.
			int nextMonthLen = nextMonth
					.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Next month contributes the days before the start day, capped at its own length.
			totalDaysInCycle += Math.min(nextMonthLen, cycleStartDay - 1);
		}

		return totalDaysInCycle;
	}

	@Override
	public String getDataPaceStatus(LegacyDataPlan activeDataPlan) {
		long used = getDataUsedInCurrentCycle();
		long total = getActiveDataPlanCap(activeDataPlan);
		// Integer percentage, truncated toward zero: 300 used of a 1000 cap gives 30, which
		// DataPlanProgressStatus turns into a message.
		int percentageUsed = (int) (100 * used / total);
		return DataPlanProgressStatus.getStatusMessage(percentageUsed);
	}

	@Override
	public LegacyDataPlan getActiveDataPlan() {
		return dataPlanStatusProvider.getActiveDataPlan();
	}

	@Override
	public LegacyDataPlan getActiveDataPlan(boolean isRoaming) {
		return dataPlanStatusProvider.getActiveDataPlan(isRoaming);
	}

	@Override
	public long getActiveDataPlanCap(LegacyDataPlan activeDataPlan) {
		// The argument is only null-checked; the cap itself comes from the provider's active plan.
		return activeDataPlan == null ? -1 : dataPlanStatusProvider.getCap();
	}

	/**
	 * Scales a monthly cap to the time frame when the plan is time-based and monthlyCap is not -1.
	 * With monthlyCap 3000 and daysTimeFrame 30, DAILY gives 100 and WEEKLY gives 750, a month
	 * taken as four weeks. Otherwise dataPlanCap is returned unchanged, or -1 when no plan is
	 * active. DAILY needs a non-zero daysTimeFrame, since integer division by zero throws.
	 */
	public static long getActiveDataPlanCap(boolean isActiveDataPlanDefined,
			boolean isTimeBasedCap, long monthlyCap, long dataPlanCap,
			TimeFrame timeFrame, int daysTimeFrame) {
		if (!isActiveDataPlanDefined) {
			// Default, when there is no data plan...
			dataPlanCap = -1;
		} else if (isTimeBasedCap && monthlyCap != -1) {
			switch (timeFrame) {
			case DAILY:
				dataPlanCap = monthlyCap / daysTimeFrame;
				break;
			case WEEKLY:
				dataPlanCap = monthlyCap / 4;
				break;
			default:
				dataPlanCap = monthlyCap;
			}

		}

		return dataPlanCap;
	}

	@Override
	public long getDomesticDataPlanMonthlyCap() {
		long cap = -1;
		if (repository.getDomesticDataPlan() != null) {
			LegacyDataPlan domesticDataPlan = repository.getDomesticDataPlan();

			// Only a preset-cap plan has a single cap to report; other plan types leave the result
			// at -1.
			if (domesticDataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP) {
				PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan) domesticDataPlan;
				cap = presetCapDataPlan.getCap();
			}

		}
		return cap;
	}

	@Override
	public long getDataUsedInCurrentCycle() {
		return dataPlanStatusProvider.getDataUsedSinceCycleStart();
	}

	@Override
	public boolean isFirstDataPlanCycle() {
		return dataPlanStatusProvider.isCurrentCycleTheFirstCycle();
	}

	@Override
	public boolean isMobileDataBlocked() {
		return mobileDataBlocker.isMobileDataBlocked();
	}

	@Override
	public void blockMobileData() {
		mobileDataBlocker.blockMobileData();
	}

	@Override
	public void unblockMobileData() {
		mobileDataBlocker.unblockMobileData();
	}

	@Override
	public boolean isRoaming() {
		return mobileUtils.isRoaming();
	}

	@Override
	public double getDataPlanCost() {
		double cost = dataPlanStatusProvider.getCost();
		Logger.i("costPerMonth=" + cost);

		// Time-based costs are spread over the frame. A cost of 31.0 in a 31-day month gives 1.0
		// per day, WEEKLY divides by four, and a frame outside the three cases falls through to
		// -1. A cost of -1 or 0 counts as none and also gives -1.
		if (dataPlanStatusProvider
				.isTimeBasedCap(dataPlanStatusProvider.getActiveDataPlan())
				&& cost != -1 && cost != 0) {
			switch (timeFrame) {
			case DAILY:
				GregorianCalendar calendar = new GregorianCalendar();
				int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				return (cost) / (daysInMonth);
			case WEEKLY:
				return (cost) / 4; // approximation
			case MONTHLY:
				return cost;
			}
		} else if (cost != -1 && cost != 0) { // not a time-based plan
			return cost;
		}
		return -1;
	}

	@Override
	public long getPredictedUsage() {
		return dataPlanStatusProvider.getPredictedUsage(timeFrame);
	}

	@Override
	public int getNumberOfActiveApps() {
		// The monthly frame counts apps active since the current cycle start. Other frames, or a
		// null date, switch to the superclass's getStartDate for the selected frame.
		Date startDate = dataPlanStatusProvider.getCurrentCycleStartDate()
				.toDate();

		// Different start date calculation for other timeframe types
		if (timeFrame != TimeFrame.MONTHLY || startDate == null) {
			startDate = getStartDate().toDate();
		}

		// The count is limited to the active data plan's id as well as the start date.
		int result = activeAppsProvider.getNumberOfActiveApps(startDate,
				dataPlanStatusProvider.getActiveDataPlanId());
		Logger.ifmt("startDate=%s, result=%s", startDate, result);
		return result;
	}

	@Override
	public long getAverageUsage() {
		return isFirstDataPlanCycle() ? getDataUsedInCurrentCycle()
				: getDataUsedInCurrentCycle();
	}

	@Override
	public boolean shouldOfferMobileDataBlocking(final long usagePercentage) {
		return false;
	}

	@Override
	public void SetMobileDataBlockingEnabled(final boolean value) {
	}

}
