/*
 * Serves an app profile screen from values fixed at construction rather than measured data: the
 * constructors store a name, package, rating, community figures and a Wi-Fi restriction flag, and
 * the getters return them unchanged. Mobile usage is computed on each call from the length of the
 * current time frame, scaled by a random factor, so repeated calls differ. The Wi-Fi flag is the
 * only state that methods change, through restrictToWifi and unrestrictToWifi, and it lasts only
 * as long as this instance. The other actions only write a log line, and the remaining figures are
 * constant zeros or fixed flags.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class DummyAppProfileAdapter extends AppProfileScreenAdapterInterface {

	private String appFriendlyName;
	private String appPackageName;
	private int meltelioRating;
	/**
	 * Held as an int count of bytes. For example, 2*(int)Math.pow(2, 20) from the short
	 * constructor is 2,097,152.
	 */
	private int communityAverageDailyBytes;
	private int communityRestrictPercentage;
	private int communityUninstallPercentage;
	private int communityIgnorePercentage;
	private Drawable icon;
	/**
	 * The only field that changes after construction; isRestrictedToWifi reads it and the two
	 * restriction methods set it.
	 */
	private boolean isRestrictedToWifi;
	
	/**
	 * The timeFrame goes to the superclass, and getMobileBytesUsed later reads it as
	 * this.timeFrame.
	 */
	public DummyAppProfileAdapter(Context context,
	                              TimeFrame timeFrame,
	                              String appFriendlyName,
	                              String appPackageName,
	                              int iconResource,
	                              int meltelioRating,
	                              final int communityAverageDailyBytes,
	                              final int communityRestrictPercentage,
	                              final int communityUninstallPercentage,
	                              final int communityIgnorePercentage,
	                              final boolean isRestrictedToWifi) {
		super(context, timeFrame);
		this.appFriendlyName = appFriendlyName;
		this.appPackageName = appPackageName;
		// The icon resource is not loaded; dummy profiles have no icon
		this.icon = null;
		this.meltelioRating = meltelioRating;
		this.communityAverageDailyBytes = communityAverageDailyBytes;
		this.communityRestrictPercentage = communityRestrictPercentage;
		this.communityUninstallPercentage = communityUninstallPercentage;
		this.communityIgnorePercentage = communityIgnorePercentage;
		this.isRestrictedToWifi = isRestrictedToWifi;
	}


	/**
	 * Builds a DAILY profile with fixed values: rating 21, a community average of 2*2^20 =
	 * 2,097,152 bytes, 5% restrict, 1% uninstall, 70% ignore, and no Wi-Fi restriction.
	 */
	public DummyAppProfileAdapter(Context context) {
		this(context, TimeFrame.DAILY, "Facebook", "com.facebook.katana", R.drawable.launcher_icon, 21, 2*(int)Math.pow(2, 20), 5, 1, 70, false);
	}

	@Override
	public String getAppFriendlyName() {
		return this.appFriendlyName;
	}

	@Override
	public String getAppPackageName() {
		return this.appPackageName;
	}
	
	@Override
	public Drawable getIcon() {
		return this.icon;
	}

	@Override
	public long getMobileBytesUsed() {
		// Finds the span of the current time frame by moving a calendar back one day, week or
		// month from now. For any other time frame the calendar stays at now, so the result is
		// about 0.
		Calendar calendar = Calendar.getInstance(); 
		
		if (TimeFrame.DAILY == this.timeFrame) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		} else if (TimeFrame.WEEKLY == this.timeFrame) {
			calendar.add(Calendar.WEEK_OF_YEAR, -1);
		} else if (TimeFrame.MONTHLY == this.timeFrame) {
			calendar.add(Calendar.MONTH, -1);
		}
		
		// Try to make each app slightly different in terms of average usage
		float rand = (float) (new Random().nextFloat() + 0.5); 

		// The span in milliseconds, scaled by 0.1 and by rand in [0.5, 1.5), becomes the byte
		// count. For DAILY, diff is about 86,400,000 ms, so the result lies roughly between
		// 4,320,000 and 12,960,000.
		float factor = 0.1f;
		long diff = (new Date().getTime() - calendar.getTime().getTime());
		return (long)(diff * factor * rand);
	}


	@Override
	public int getMeltelioRating() {
		return this.meltelioRating;
	}


	@Override
	public boolean isRestrictableOrInstallable() {
		return true;
	}


	/**
	 * Returns a new zero-filled array of 31 entries on each call, so callers may change it without
	 * affecting later calls.
	 */
	@Override
	public long[] getUsageStatistics() {
		long[] usage = new long[31]; 
		return usage;
	}


	@Override
	public int getCommunityAverageDailyBytes() {
		return this.communityAverageDailyBytes ;
	}


	@Override
	public int getCommunityRestrictPercentage() {
		return this.communityRestrictPercentage;
	}


	@Override
	public int getCommunityUninstallPercentage() {
		return this.communityUninstallPercentage;
	}


	@Override
	public int getCommunityIgnorePercentage() {
		return this.communityIgnorePercentage;
	}


	@Override
	public boolean isRestrictedToWifi() {
		return this.isRestrictedToWifi;
	}


	@Override
	public void restrictToWifi() {
		this.isRestrictedToWifi = true;
	}


	@Override
	public void unrestrictToWifi() {
		this.isRestrictedToWifi = false;
	}


	/**
	 * The estimated, average and data-plan percentage figures below are all constant zero.
	 */
	@Override
	public long getEstimatedMobileBytes() {
		return 0;
	}


	@Override
	public int getAverageDailyBytes() {
		return 0;
	}


	@Override
	public float getPercentageOfTotalDataPlan() {
		return 0;
	}


	@Override
	public float getCommunityPercentageOfTotalDataPlan() {
		return 0;
	}


	@Override
	public void uninstall() {
		Logger.i("User chose to uninstall the app.");		
	}
	
	/**
	 * Only logs the requested value. getShouldWatchForDataAbuse keeps returning true whatever is
	 * passed here.
	 */
	@Override
	public void setShouldWatchForDataAbuse(boolean shouldWatch){
		Logger.i("shouldWatch="+shouldWatch);
	}
	
	@Override
	public boolean getShouldWatchForDataAbuse() {
		return true;
	}

	@Override
	public boolean isDataHogger() {
		return false;
	}

	@Override
	public boolean appProfileMissing() {
		return false;
	}
}
