/*
 * Abstract adapter for setting up a roaming plan in one of four forms. These are prepaid with a
 * byte cap and a price per megabyte, unlimited, a preset cap of a given LimitType with a cost, or
 * a list of pay-per-use tiers.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;

import java.util.List;

public abstract class RoamingSetupScreenAdapterInterface extends ScreenAdapterInterface {
    protected RoamingSetupScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    /**
     * The cap is given in bytes while the price is per megabyte; each form that involves money
     * also takes a currency code.
     */
    public abstract void setPrepaidRoamingPlan(long capBytes, double pricePerMb, String currencyCode);
    /**
     * The only form that takes no arguments.
     */
    public abstract void setUnlimitedPlan();
    public abstract void setPresetDataCapRoamingPlan(PresetCapDataPlan.LimitType limitType, long capBytes, double costInCurrency, String currencyCode);
    public abstract void setPayPerUseRoamingPlan(List<PayPerUseDataPlan.Tier> tiers, String currencyCode);
}
