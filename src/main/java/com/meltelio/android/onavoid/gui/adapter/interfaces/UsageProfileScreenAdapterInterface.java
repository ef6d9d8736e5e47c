/*
 * Abstract adapter for a usage profile screen. It offers hourly usage, totals and averages for
 * data, data hogger apps and plan share, and a rank with its title, description, call to action
 * and badge.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;

public abstract class UsageProfileScreenAdapterInterface extends ScreenAdapterInterface {

	protected UsageProfileScreenAdapterInterface(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	/**
	 * Returns an array, so the number of slots and their time alignment are set by the subclass.
	 */
	public abstract long[] getHourlyDataUsage();
	public abstract DataUsageRank getDataUsageRank();
	public abstract long getDataUsage();
	public abstract long getAverageDataUsage();

    public abstract int getDataHoggersUsed();
    public abstract int getAverageDataHoggersUsed();

    public abstract float getDataPlanUsed();
    public abstract float getAverageDataPlanUsed();

    public abstract String getRankDescription();
    public abstract String getRankTitle();
    public abstract String getRankCallToAction();
    /**
     * The badge is returned as an int.
     */
    public abstract int getBadge();

    /**
     * There are seven ranks, returned by getDataUsageRank. Their declared order sets each
     * constant's ordinal() and the order of values(), so reordering them changes both.
     */
    public enum DataUsageRank {
    	ABSOLUTE_BEGINNER,KABOOM,HIGH_ROLLER,DATA_TAMER,DATA_LIGHT,DATA_WHAT,FREE_AS_A_BIRD
    }
}
