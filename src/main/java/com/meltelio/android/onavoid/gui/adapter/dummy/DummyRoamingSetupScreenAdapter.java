/*
 * Turns each roaming plan choice from the setup screen into the matching plan object (preset cap,
 * pay-per-use, prepaid or unlimited) and passes it to logRoamingPlan. That method writes the
 * plan's type and serialized form to the log. No plan is stored, so nothing set here is visible
 * later through this adapter.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.dataplan.LegacyPrepaidDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

import java.util.List;

import org.joda.time.Months;

public class DummyRoamingSetupScreenAdapter extends
		RoamingSetupScreenAdapterInterface {

	public DummyRoamingSetupScreenAdapter(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public void setPresetDataCapRoamingPlan(PresetCapDataPlan.LimitType limitType, long capSize,
			double cost, String currencyCode) {
		// limitType is not passed on; the plan is always built with a one-month period.
		logRoamingPlan(new PresetCapDataPlan(Months.ONE, capSize, cost, currencyCode));
	}

	@Override
	public void setPayPerUseRoamingPlan(List<PayPerUseDataPlan.Tier> tiers, String currencyCode) {
		logRoamingPlan(new PayPerUseDataPlan(tiers, currencyCode));
	}

	@Override
	public void setPrepaidRoamingPlan(long capSize, double costPerMb,
			String currencyCode) {
		logRoamingPlan(new LegacyPrepaidDataPlan(capSize, costPerMb, currencyCode));
	}

	@Override
	public void setUnlimitedPlan() {
		// No cost or currency is passed in, so the plan is built with the fixed values -1.0 and
		// "XXX".
		logRoamingPlan(new UnlimitedDataPlan(-1.0, "XXX"));
	}
	
	/**
	 * serialize may throw. The exception is caught and only a warning naming the plan type is
	 * logged, so the setup calls never fail here. getType is called on both paths, so roamingPlan
	 * must not be null.
	 */
	private void logRoamingPlan(LegacyDataPlan roamingPlan) {
		try {
			Logger.i("Setup new " + roamingPlan.getType() + " - " + roamingPlan.serialize());
		} catch (Exception e) {
			Logger.w("Exception setting up up a new " + roamingPlan.getType());
		}
	}

}
