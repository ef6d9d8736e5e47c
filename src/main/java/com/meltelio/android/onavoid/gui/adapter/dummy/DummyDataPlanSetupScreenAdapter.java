/*
 * Answers the manual data plan setup screen with fixed values and accepts setter calls without
 * storing anything, logging some of them. Because nothing is kept, the getters never reflect
 * earlier setters: the plan stays null, the start day stays 1 and previously used data stays 0.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanSetupManuallyScreenAdapterInterface;

import java.util.Date;

public class DummyDataPlanSetupScreenAdapter implements
		DataPlanSetupManuallyScreenAdapterInterface {

	@Override
	public String getProbableCarrier() {
		return "Pelephone";
	}

	@Override
	public boolean isDataPlanListAvailable() {
		return true;
	}

	@Override
	public void setDataPlanParameters(LegacyDataPlan dataPlan, int billingCycleStart) {
		Logger.i("Setting data plan parameters");
	}

	@Override
	public LegacyDataPlan getDataPlanParameters() {
		// Always null, so callers must handle the case of no plan.
		return null;
	}

	@Override
	public int getDataPlanStartDay() {
		return 1;
	}

	@Override
	public void setDataPlanStartDay(int billingCycleStart) {
		Logger.ifmt("Setting billing cycle start day to: %d", billingCycleStart);
	}

	@Override
	public int getPreviouslyUsedDataInMb() {
		return 0;
	}

	@Override
	public void setPreviouslyUsedDataInMb(int mbUsed, Date now) {
		
	}

	@Override
	public void setDataPlanParameters(LegacyDataPlan dataPlan) {
		// Delegates with billing cycle start day 1, the same day that getDataPlanStartDay reports.
		setDataPlanParameters(dataPlan, 1);
	}
}
