/*
 * Supplies the data plan advice screen with constant figures: a suggested one-month preset cap
 * plan priced in USD, a carrier name, the current cap, usage so far, projected usage, an average
 * plan usage value and a per-day usage series. The context and time frame are only handed to the
 * superclass. Every getter returns the same values on every call.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanAdviceScreenAdapterInterface;

import org.joda.time.Months;

public class DummyDataPlanAdviceScreenAdapter extends DataPlanAdviceScreenAdapterInterface {

	public DummyDataPlanAdviceScreenAdapter(Context context,
			TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public LegacyDataPlan getSuggestedDataPlan() {
		// Builds a new plan object on each call, so callers get separate instances. Months.ONE is
		// the Joda-Time period of one month.
		return new PresetCapDataPlan(Months.ONE, 10737418240L, 19.99, "USD");
	}

	@Override
	public String getSuggestedCarrierName() {
		return "AT&T";
	}

	@Override
	public long getDataPlanCap() {
		return 	5368709120L; 
	}

	@Override
	public long getDataUsedInCurrentCycle() {
		return	125829120L;
	}

	@Override
	public long getProjectedDataUsageInCurrentCycle() {
		return 1073741824L;
	}

	@Override
	public float getAveragePlanUsage() {
		return 15.0F;
	}

	@Override
	public long[] getCycleDailyDataUsage() {
		// The array literal is rebuilt on each call, so callers may change it without affecting
		// later calls. It holds 33 daily values.
		long[] usage = {
			68157440L,
            74448896L,
            94371840L,
            53477376L,
            65011712L,
            81788928L,
            22020096L,
            19922944L,
            28311552L,
            44040192L,
            90177536L,
            83886080L,
            53477376L,
            104857600L,
            81788928L,
            27262976L,
            97517568L,
            81788928L,
            39845888L,
            4194304L,
            4194304L,
            74448896L,
            78643200L,
            96468992L,
            44040192L,
            73400320L,
            52428800L,
            81788928L,
            96468992L,
            85983232L,
            89128960L,
            82837504L,
            65011712L,
		};
		return usage;
	}
}
