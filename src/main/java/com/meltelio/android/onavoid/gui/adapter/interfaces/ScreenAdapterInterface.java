/*
 * Concrete base extended by every abstract screen adapter here. The constructor stores the context
 * and sets the time frame through changeTimeFrame. It also computes the public-id suffix once from
 * the system repository and looks up the status provider in the injection graph. getStartDate and
 * getPublicIdSuffix then read those stored values, and changeTimeFrame can replace the frame
 * later.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.PublicIdUtils;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import org.joda.time.DateTime;

/**
 * Shared state for every screen adapter, with the graph's DataPlanStatusProvider.
 */
public class ScreenAdapterInterface {

	protected Context context;
    protected TimeFrame timeFrame;
    private String publicIdSuffix;
	private long lastServiceRefresh;
    private DataPlanStatusProvider dataPlanStatusProvider;

	protected ScreenAdapterInterface(Context context, TimeFrame timeFrame) {
		this.context = context;
        // Going through changeTimeFrame puts construction and later updates on one path. A null
        // frame, which SettingsScreenAdapterInterface passes, is stored unchanged.
        changeTimeFrame(timeFrame);
        // Computed only here and kept in a private field, so getPublicIdSuffix returns the same
        // string for the adapter's whole life.
        this.publicIdSuffix = PublicIdUtils.suffix(SystemRepository.getInstance(), "");
		this.lastServiceRefresh = 0;
        // Looked up when the object is built, so the injection graph has to be ready before any
        // adapter is constructed.
        this.dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
	}

	public void changeTimeFrame(TimeFrame newTimeFrame) {
		this.timeFrame = newTimeFrame;
	}

    protected DateTime getStartDate() {
        // Asks the provider on every call, so the date follows the provider's current cycle and
        // not this adapter's time frame.
        return dataPlanStatusProvider.getCurrentCycleStartDate();
    }

    public String getPublicIdSuffix() {
        return publicIdSuffix;
    }

    public void refreshService() {
        // TrafficLogger decides whether a refresh command is actually sent; this method only
        // passes the stored context.
        TrafficLogger.sendRefreshCommandIfNecessary(context);
    }
}
