/*
 * Offers three fixed one-month preset cap plans, priced in USD, for the data plan choice screen.
 * The user's choice is recorded only as a log line holding the plan's serialized form.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanChoiceScreenAdapterInterface;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Months;

public class DummyDataPlanChoiceScreenAdapter extends
		DataPlanChoiceScreenAdapterInterface {
	
	public DummyDataPlanChoiceScreenAdapter(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public List<LegacyDataPlan> getPresetDataPlans() {
		List<LegacyDataPlan> dataPlans = new ArrayList<LegacyDataPlan>();
		// The caps double from plan to plan: 512 * 1024L * 1024L = 536,870,912 bytes, then
		// 1,073,741,824 and 2,147,483,648. The L suffix keeps the products in long arithmetic,
		// which the last value needs.
		dataPlans.add(new PresetCapDataPlan("Data Plus", Months.ONE, 512 * 1024L * 1024L, 7.99,"USD"));
		dataPlans.add(new PresetCapDataPlan("Data Pro", Months.ONE, 1024 * 1024L * 1024L, 13.99,"USD"));
		dataPlans.add(new PresetCapDataPlan("Data Geek Pro", Months.ONE, 2048 * 1024L * 1024L, 19.99F,"USD"));
		
		return dataPlans;
	}

	@Override
	public void setSelectedDataPlan(LegacyDataPlan dataPlan) {
		try {
			// serialize may throw, and a null plan also fails on this line. In either case the
			// exception is caught and its stack trace printed, so the selection never reaches the
			// caller as an error.
			Logger.i("User selected " + dataPlan.serialize());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
