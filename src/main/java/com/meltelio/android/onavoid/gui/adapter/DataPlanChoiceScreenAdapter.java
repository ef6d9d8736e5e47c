/*
 * Lists the preset domestic data plans from the system repository and stores the user's chosen
 * plan there as the domestic plan.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanChoiceScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

import java.util.List;

public class DataPlanChoiceScreenAdapter extends
		DataPlanChoiceScreenAdapterInterface {
	
	private DataPlanRepositoryInterface repository;
	
	public DataPlanChoiceScreenAdapter(Context ctx, TimeFrame timeFrame) {
		super(ctx, timeFrame);
		// This is the same repository singleton that DataPlanSetupScreenAdapter and
		// DataPlanAdviceScreenAdapter use.
		this.repository = SystemRepository.getInstance();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LegacyDataPlan> getPresetDataPlans() {
		return repository.getAvailableDomesticDataPlans();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelectedDataPlan(LegacyDataPlan selectedDataPlan) {
		// Writes the choice directly to the repository, without the widget notification or event
		// tracking done by DataPlanSetupScreenAdapter.
		repository.setDomesticDataPlan(selectedDataPlan);
	}

}
