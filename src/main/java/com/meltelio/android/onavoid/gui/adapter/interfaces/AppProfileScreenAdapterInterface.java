/*
 * Declares what an app profile screen needs for one app: its name, package, rating and icon, and a
 * flag for watching data abuse. It also covers the app's usage and community statistics and the
 * actions to uninstall it or restrict it to Wi-Fi. Subclasses supply every method. The constructor
 * only passes the context and time frame on to the shared base.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meltelio.android.common.gui.TimeFrame;

public abstract class AppProfileScreenAdapterInterface extends ScreenAdapterInterface {
    protected AppProfileScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    public abstract String getAppFriendlyName();
    public abstract String getAppPackageName();
    public abstract int getMeltelioRating();
    public abstract Drawable getIcon();

    public abstract boolean getShouldWatchForDataAbuse();
    public abstract void setShouldWatchForDataAbuse(boolean shouldWatch);
    public abstract boolean isDataHogger();
    public abstract boolean appProfileMissing();

    /**
     * Returns an array, so its length and which period each slot covers are up to the subclass.
     */
    public abstract long[] getUsageStatistics();

    public abstract void uninstall();
    public abstract boolean isRestrictableOrInstallable();

    /**
     * Restrictability stuff
     */

    public abstract void restrictToWifi();
    /**
     * Paired with restrictToWifi, while isRestrictedToWifi reports the current state.
     */
    public abstract void unrestrictToWifi();
    public abstract boolean isRestrictedToWifi();

    /**
     * Usage and community stats
     */

    public abstract long getEstimatedMobileBytes();
    public abstract long getMobileBytesUsed();
    public abstract int getCommunityRestrictPercentage();
    public abstract int getCommunityUninstallPercentage();
    public abstract int getCommunityIgnorePercentage();
    public abstract int getAverageDailyBytes();
    public abstract int getCommunityAverageDailyBytes();

    /**
     * Both percentages are floats, whereas the community action shares above are ints.
     */
    public abstract float getCommunityPercentageOfTotalDataPlan();
    public abstract float getPercentageOfTotalDataPlan();
}
