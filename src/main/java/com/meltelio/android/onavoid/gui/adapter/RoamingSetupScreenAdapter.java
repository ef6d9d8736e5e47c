/*
 * Turns each roaming setup screen's input into a LegacyDataPlan subclass (preset cap, pay-per-use,
 * prepaid or unlimited) and stores it as the roaming plan. Every setter follows the same order:
 * build the plan, store it, then record a UI event with the serialized plan. Exceptions are logged
 * and not rethrown, so callers get no signal of failure. A failure while building stores nothing,
 * while a failure in tracking leaves the new plan stored.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.dataplan.LegacyPrepaidDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

import java.util.List;

import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

public class RoamingSetupScreenAdapter extends
		RoamingSetupScreenAdapterInterface {

	/**
	 * Only the roaming-plan setter of this repository is used here.
	 */
	private DataPlanRepositoryInterface dataPlanRespository;

	public RoamingSetupScreenAdapter(Context ctx, TimeFrame startingTimeFrame) {
		super(ctx, startingTimeFrame);
		dataPlanRespository = SystemRepository.getInstance();
	}

	@Override
	public void setPresetDataCapRoamingPlan(PresetCapDataPlan.LimitType limitType, long limit,
			double price, String currency) {

		try {
			Logger.i("Setting new PresetCapDataPlan");
			// The cap covers a day, a week or, for any other limit type, one month.
			LegacyDataPlan dataPlan = new PresetCapDataPlan(
					limitType == PresetCapDataPlan.LimitType.DAILY ? Days.ONE :
					limitType == PresetCapDataPlan.LimitType.WEEKLY ? Weeks.ONE : Months.ONE,
					limit, price, currency);
			storeDataPlanInRepository(dataPlan);
			UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PRESET_SCREEN,
					UiEventLogger.UiEvent.SETUP_DATA_PLAN, dataPlan.serialize());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void setPayPerUseRoamingPlan(List<PayPerUseDataPlan.Tier> tierList, String currency) {

		try {
			Logger.i("Setting new PayPerUseDataPlan");
			// The tier list goes to the plan constructor as given; no checks are made on it here.
			LegacyDataPlan dataPlan = new PayPerUseDataPlan(tierList, currency);
			storeDataPlanInRepository(dataPlan);
			UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PAY_PER_USE_SCREEN,
					UiEventLogger.UiEvent.SETUP_DATA_PLAN, dataPlan.serialize());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void setPrepaidRoamingPlan(long capBytes, double pricePerMb,
			String currency) {
		try {
			Logger.i("Setting new PrepaidDataPlan");
			LegacyDataPlan dataPlan = new LegacyPrepaidDataPlan(capBytes, pricePerMb,
					currency);
			storeDataPlanInRepository(dataPlan);
			UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_PREPAID_SCREEN,
					UiEventLogger.UiEvent.SETUP_DATA_PLAN, dataPlan.serialize());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	@Override
	public void setUnlimitedPlan() {
		try {
			Logger.i("Setting new UnlimitedDataPlan");
			// The unlimited plan takes no user input; it is built from the fixed price -1.0 and
			// the currency code shown.
			LegacyDataPlan dataPlan = new UnlimitedDataPlan(-1.0, "XXX");
			storeDataPlanInRepository(dataPlan);
			UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_UNLIMITED_SCREEN,
					UiEventLogger.UiEvent.SETUP_DATA_PLAN, dataPlan.serialize());
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Single write point shared by all four setters, so changing where roaming plans are kept only
	 * needs a change here.
	 */
	private void storeDataPlanInRepository(LegacyDataPlan dataPlan) {
		dataPlanRespository.setRoamingDataPlan(dataPlan);
	}
}
