/*
 * Abstract adapter with one job: recording the day on which a preset data plan's cycle starts.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;

public abstract class PresetDataPlanStartScreenAdapterInterface extends ScreenAdapterInterface {
    protected PresetDataPlanStartScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    public abstract void setDataPlanStartDay(int dataPlanStartDay);
}
