/*
 * Declares get/set pairs for community usage figures (percentage of data plan used, data used and
 * data hoggers used), each keyed by a TimeFrame, plus a data-usage rank.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;

public interface CommunityInfoRepositoryInterface
{
	int getPercentageOfDataPlanUsed(TimeFrame timeFrame);
	void setPercentageOfDataPlanUsed(TimeFrame timeFrame, int percentage);

	long getDataUsed(TimeFrame timeFrame);
	void setDataUsed(TimeFrame timeFrame, long usage);

	int getDataHoggersUsed(TimeFrame timeFrame);
	void setDataHoggersUsed(TimeFrame timeFrame, int hoggers);

	/**
	 * The rank alone is read and written without a TimeFrame.
	 */
	UsageProfileScreenAdapterInterface.DataUsageRank getDataUsageRank();
	void setDataUsageRank(UsageProfileScreenAdapterInterface.DataUsageRank rank);

}
