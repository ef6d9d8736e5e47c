/*
 * Stores the domestic plan's billing-cycle start day chosen on the preset data-plan start screen.
 * It then records a UI tracking event with the serialized domestic plan and the chosen day.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.PresetDataPlanStartScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

public class PresetDataPlanStartScreenAdapter extends
		PresetDataPlanStartScreenAdapterInterface {
	private DataPlanRepositoryInterface repository;

	public PresetDataPlanStartScreenAdapter(Context ctx, TimeFrame startingTimeFrame) {
		super(ctx, startingTimeFrame);
		repository = SystemRepository.getInstance();
	}

	@Override
	public void setDataPlanStartDay(int startDay) {
		repository.setDomesticDataPlanCycleStartDay(startDay);

		// Tracking runs after the day is stored and swallows any exception, such as the
		// NullPointerException when no domestic plan exists. It therefore cannot block or undo the
		// write.
		try {
			LegacyDataPlan dataPlan = repository.getDomesticDataPlan();
			UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN,
					UiEventLogger.UiEvent.SETUP_DATA_PLAN, dataPlan.serialize(),
					Integer.toString(startDay));
		} catch (Exception e) {
			/* do nothing */
		}
	}
}
