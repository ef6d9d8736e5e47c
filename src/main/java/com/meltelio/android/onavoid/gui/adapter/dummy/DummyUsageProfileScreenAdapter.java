/*
 * Gives the usage profile screen one fixed rank. Its badge drawable, title, description and
 * call-to-action strings are read from resources through the context. Constant usage, data-hogger
 * and plan-usage figures are returned for both the user and the average.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;

public class DummyUsageProfileScreenAdapter extends
		UsageProfileScreenAdapterInterface {

	public DummyUsageProfileScreenAdapter(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public int getBadge() {
		return R.drawable.old_badge_absolute_beginner;
	}
	
	@Override
	public String getRankTitle() {
		return this.context.getString(R.string.old_rank_absolute_beginner);
	}
	
	@Override
	public String getRankDescription() {
		return this.context.getString(R.string.old_rank_absolute_beginner_desc);
	}
	
	@Override
	public String getRankCallToAction() {
		return this.context.getString(R.string.old_rank_absolute_beginner_cta);
	}
	
	@Override
	public DataUsageRank getDataUsageRank() {
		return DataUsageRank.ABSOLUTE_BEGINNER;
	}
	
	@Override
	public long[] getHourlyDataUsage() {
		// The hourly values are written in mebibytes, 24 entries with the last nine zero, and
		// converted to bytes below.
		long[] miBytes = { 30, 17, 13, 18, 41, 35, 18, 70, 44, 20, 13, 37, 36, 20, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] bytes = new long[miBytes.length];
		int idx = 0;
		for (long x: miBytes) {
			// x is a long, so x * 1024 * 1024 stays in long arithmetic; for example, 30 becomes
			// 31,457,280 bytes.
			bytes[idx++] = x * 1024 * 1024;
		}
		return bytes;
	}

	@Override
	public long getDataUsage() {
		// 3584 * 1024L * 1024L = 3,758,096,384 bytes, beyond the int range, so the factors must be
		// long.
		return 3584 * 1024L * 1024L;
	}

	@Override
	public long getAverageDataUsage() {
		return 3543347968L;
	}

	@Override
	public int getDataHoggersUsed() {
		return 2;
	}

	@Override
	public int getAverageDataHoggersUsed() {
		return 3;
	}

	@Override
	public float getDataPlanUsed() {
		return 75F;
	}

	@Override
	public float getAverageDataPlanUsed() {
		return 80F;
	}

}
