/*
 * Supplies the data-plan advice screen with the suggested plan and carrier from the system
 * repository. It also supplies the cap, the usage and the daily figures for the active plan's
 * current cycle. Several getters return -1 when no active plan is defined or no cap is set, so the
 * screen can tell a missing value from zero.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanAdviceScreenAdapterInterface;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

import java.util.Date;

import org.joda.time.DateTime;

public class DataPlanAdviceScreenAdapter extends DataPlanAdviceScreenAdapterInterface {
	
	private SystemTrafficTable systemTrafficTable;
	private DataPlanStatusProviderInterface dataPlanStatusProvider;
	private DataPlanRepositoryInterface repository;
	
	public DataPlanAdviceScreenAdapter(Context ctx, TimeFrame timeFrame) {
		super(ctx, timeFrame);
		this.systemTrafficTable = SystemTrafficTable.getInstance(ctx);
		this.dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
		this.repository = SystemRepository.getInstance();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public LegacyDataPlan getSuggestedDataPlan() {
		return repository.getSuggestedDomesticDataPlan();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSuggestedCarrierName() {
		return repository.getSuggestedCarrierName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getDataPlanCap() {
		// Returns -1 when no active data plan is defined.
		return dataPlanStatusProvider.isActiveDataPlanDefined() ? dataPlanStatusProvider.getCap() : -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getDataUsedInCurrentCycle() {
		// Like the cap, this gives -1 without an active plan rather than 0.
		return dataPlanStatusProvider.isActiveDataPlanDefined() ? dataPlanStatusProvider
				.getDataUsedSinceCycleStart() : -1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getProjectedDataUsageInCurrentCycle() {
		throw new RuntimeException("Should not be used");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getAveragePlanUsage() {
		float averagePlanUsage;
		// A cap of -1 means no cap, so the usage share is reported as -1 too.
		if (dataPlanStatusProvider.getCap() == -1L) {
			averagePlanUsage = -1.0f; // TODO refactor design. this is ugly and causes too much code before clearly handling this case
		} else {
			DateTime startDate = dataPlanStatusProvider.getCurrentCycleStartDate();
			long used = dataPlanStatusProvider.getDataUsedSince(startDate);
			long cap = dataPlanStatusProvider.getCap();
			// The percentage is computed in whole numbers before it becomes a float. For example,
			// 333 bytes used of a 1,000 cap gives 33, not 33.3.
			averagePlanUsage = (100 * used) / cap;
		}
		return averagePlanUsage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long[] getCycleDailyDataUsage() {
		Date cycleStart = dataPlanStatusProvider.getCurrentCycleStartDate().toDate();
		// Daily traffic series for the current cycle, counted from its start date.
		return systemTrafficTable.getAverageMonthlyTraffic(cycleStart, 0);
	}

	public int getCurrentDayInCycle() {
		// Delegates to the status provider's count of days into the current cycle.
		return dataPlanStatusProvider.getCurrentDayInCycle();
	}
}
