package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;

import java.util.List;

/**
 * Base for setting up a roaming plan. Each setter stands for a different plan kind.
 */
public abstract class RoamingSetupScreenAdapterInterface extends ScreenAdapterInterface {
    protected RoamingSetupScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    /**
     * The cost is named in USD here, while setPresetDataCapRoamingPlan takes a cost in the local
     * currency.
     */
    public abstract void setPrepaidRoamingPlan(long capInMb, double costInUsd, String carrierId);
    public abstract void setUnlimitedPlan();
    public abstract void setPresetDataCapRoamingPlan(PresetCapDataPlan.LimitType limitType, long capInMb, double costInCurrency, String carrierId);
    /**
     * The tier list's order and meaning are set by PayPerUseDataPlan.Tier.
     */
    public abstract void setPayPerUseRoamingPlan(List<PayPerUseDataPlan.Tier> tiers, String carrierId);
}
