/*
 * Answers the overview screen with fixed figures scaled to the current time frame. A monthly base
 * value is kept as is for MONTHLY, divided by 7 for WEEKLY and divided by 31 for DAILY, and any
 * other time frame gives -1. Day-in-cycle and cycle length are given only for MONTHLY and WEEKLY.
 * No data plan is reported as configured, mobile data is never reported as blocked and roaming is
 * always reported as on. The blocking, invite and recovery actions only log or do nothing.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.app.Activity;
import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.DeviceRegistrationDialog;
import com.meltelio.android.onavoid.gui.adapter.interfaces.OverviewScreenAdapterInterface;

public class DummyOverviewScreenAdapter extends OverviewScreenAdapterInterface {

	public DummyOverviewScreenAdapter(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public TimeFrame getDefaultTimeFrame() {
		return TimeFrame.MONTHLY;
	}

	@Override
	public boolean isDomesticDataPlanConfigured() {
		return false;
	}

	@Override
	public boolean isRoamingDataPlanConfigured() {
		return false;
	}

	@Override
	public int getCurrentDayInCycle() {
		// DAILY has no case, so it keeps -1 here and in getTotalDaysInCycle. MONTHLY gives day 22
		// of 31 and WEEKLY day 2 of 7.
		int ret = -1;
		switch (this.timeFrame) {
			case MONTHLY:
				ret = 22;
				break;
			case WEEKLY:
				ret = 2;
				break;
		}
		return ret;
	}

	@Override
	public int getTotalDaysInCycle() {
		int ret = -1;
		switch (this.timeFrame) {
			case MONTHLY:
				ret = 31;
				break;
			case WEEKLY:
				ret = 7;
				break;
		}
		return ret;
	}

	@Override
	public String getDataPaceStatus(LegacyDataPlan activeDataPlan) {
		return "A OK";
	}

	@Override
	public long getActiveDataPlanCap(LegacyDataPlan dataPlan) {
		// The base is 10 * 1024 * 1024 = 10,485,760. Integer division gives 1,497,965 for WEEKLY
		// and 338,250 for DAILY. The dataPlan argument is not read, which lets
		// getDataUsedInCurrentCycle pass null.
		long ret = 10 * 1024 * 1024L;
		switch (this.timeFrame) {
			case MONTHLY:
				break;
			case WEEKLY:
				ret /= 7;
				break;
			case DAILY:
				ret /= 31;
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public long getDomesticDataPlanMonthlyCap() {
		// Uses the same arithmetic and results as getActiveDataPlanCap.
		long ret = 10 * 1024 * 1024L;
		switch (this.timeFrame) {
			case MONTHLY:
				break;
			case WEEKLY:
				ret /= 7;
				break;
			case DAILY:
				ret /= 31;
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public double getDataPlanCost() {
		// Held as a float, so WEEKLY gives about 2.857 rather than an integer quotient; the value
		// is widened to double on return.
		float ret = 20;
		switch (this.timeFrame) {
			case MONTHLY:
				break;
			case WEEKLY:
				ret /=7;
				break;
			case DAILY:
				ret /=31;
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public long getDataUsedInCurrentCycle() {
		// WEEKLY and DAILY keep 3 * 1024 * 1024 = 3,145,728. MONTHLY takes 16% of the monthly cap:
		// 0.16 * 10,485,760 = 1,677,721.6, truncated to 1,677,721.
		long ret = 3 * 1024 * 1024L;
		switch (this.timeFrame) {
			case MONTHLY:
				ret = (long)(0.16 * this.getActiveDataPlanCap(null));
				break;
			case WEEKLY:
				break;
			case DAILY:
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public boolean isFirstDataPlanCycle() {
		return false;
	}

	@Override
	public boolean isMobileDataBlocked() {
		return false;
	}

	@Override
	public void blockMobileData() {
		Logger.i("Mobile data blocked.");
	}

	@Override
	public void unblockMobileData() {
		Logger.i("Mobile data unblocked.");
	}

	@Override
	public boolean isRoaming() {
		return true;
	}

	@Override
	public long getPredictedUsage() {
		// 2048 * 1024 is computed as an int, and the 1024L factor switches to long before the
		// product reaches 2^31 = 2,147,483,648. WEEKLY gives 306,783,378 and DAILY 69,273,666.
		long ret = 2048 * 1024 * 1024L;
		switch (this.timeFrame) {
			case MONTHLY:
				break;
			case WEEKLY:
				ret /= 7;
				break;
			case DAILY:
				ret /= 31;
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public int getNumberOfActiveApps() {
		// All three time frames have a case here, so -1 comes only from other values.
		int ret = -1;
		switch (this.timeFrame) {
			case MONTHLY:
				ret = 23;
				break;
			case WEEKLY:
				ret = 19;
				break;
			case DAILY:
				ret = 4;
				break;
		}
		return ret;
	}

	@Override
	public long getAverageUsage() {
		// 3 * 1024 * 1024 * 1024L = 3,221,225,472, which needs a long. WEEKLY gives 460,175,067
		// and DAILY 103,910,499.
		long ret = 3 * 1024 * 1024 * 1024L;
		switch (this.timeFrame) {
			case MONTHLY:
				break;
			case WEEKLY:
				ret /= 7;
				break;
			case DAILY:
				ret /= 31;
				break;
			default:
				ret = -1;
		}
		return ret;
	}

	@Override
	public void onInvite() {
	}

	@Override
	public void recoverPreconfiguredDataPlans() {
	}

	@Override
	public LegacyDataPlan getActiveDataPlan() {
		// Returns a new unlimited plan on each call. The overload taking isRoaming ignores its
		// argument and returns the same kind of plan.
		return new UnlimitedDataPlan(1.2, "AUS");
	}

	@Override
	public LegacyDataPlan getActiveDataPlan(boolean isRoaming) {
		return this.getActiveDataPlan();
	}

	@Override
	public boolean shouldShowRegistrationProgressDialog() {
		return false;
	}

	@Override
	public DeviceRegistrationDialog deviceRegistrationDialog(Activity activity, Runnable callback) {
		// Always null, and shouldShowRegistrationProgressDialog reports false, so callers must not
		// assume a dialog exists.
		return null;
	}

	@Override
	public boolean shouldOfferMobileDataBlocking(long percentageUsed) {
		return false;
	}

	@Override
	public void SetMobileDataBlockingEnabled(boolean val) {
		
	}
}
