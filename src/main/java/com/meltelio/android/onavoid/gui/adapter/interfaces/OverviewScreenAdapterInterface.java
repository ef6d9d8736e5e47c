/*
 * Abstract adapter for the main overview screen. It groups several things: blocking and unblocking
 * mobile data, cost and position within the current cycle for the active plan, registration dialog
 * handling, sharing, average and predicted usage, roaming state, and the domestic and roaming plan
 * setup.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.app.Activity;
import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.gui.DeviceRegistrationDialog;

public abstract class OverviewScreenAdapterInterface extends ScreenAdapterInterface {
    protected OverviewScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    /**
     * Data plan & Mobile data blocking methods
     */

    public abstract boolean isMobileDataBlocked();
    public abstract void unblockMobileData();
    public abstract void blockMobileData();
    /**
     * A separate switch from blockMobileData and unblockMobileData, which act on the block itself.
     */
    public abstract void SetMobileDataBlockingEnabled(boolean enabled);

    public abstract double getDataPlanCost();
    public abstract boolean isFirstDataPlanCycle();
    public abstract long getDataUsedInCurrentCycle();
    public abstract int getTotalDaysInCycle();
    public abstract int getCurrentDayInCycle();
    /**
     * Has an overload below that takes the roaming state explicitly instead.
     */
    public abstract LegacyDataPlan getActiveDataPlan();

    /**
     * Registration service methods
     */

    public abstract boolean shouldShowRegistrationProgressDialog();

    /**
     * Takes the plan as an argument, so a caller can pass the result of either getActiveDataPlan
     * overload.
     */
    public abstract String getDataPaceStatus(LegacyDataPlan activeDataPlan);

    /**
     * Share methods
     */

    public abstract void onInvite();

    /**
     *
     * Method for calculating average usage.
     */

    public abstract long getAverageUsage();
    public abstract int getNumberOfActiveApps();

    public abstract boolean isRoaming();
    public abstract boolean isDomesticDataPlanConfigured();
    public abstract boolean isRoamingDataPlanConfigured();
    public abstract long getDomesticDataPlanMonthlyCap();

    /**
     * Separate from the timeFrame field in the base class; only changeTimeFrame there replaces the
     * stored frame.
     */
    public abstract TimeFrame getDefaultTimeFrame();
    public abstract void recoverPreconfiguredDataPlans();

    /**
     * Like getDataPaceStatus, it takes the plan from the caller rather than looking it up.
     */
    public abstract long getActiveDataPlanCap(LegacyDataPlan activeDataPlan);

    /**
     * The usage percentage arrives as a long, not a fraction.
     */
    public abstract boolean shouldOfferMobileDataBlocking(long usagePercentage);

    /**
     * @return the data plan currently active.
     */
    public abstract LegacyDataPlan getActiveDataPlan(boolean isRoaming);

    /**
     * Builds a registration dialog owned by the given activity; onRegisterClicked is the caller's
     * action for the register button.
     */
    public abstract DeviceRegistrationDialog deviceRegistrationDialog(Activity parentActivity, Runnable onRegisterClicked);

    /**
     * Returns the current predicted data usage
     * @return predicted data usage
     */
    public abstract long getPredictedUsage();
}
