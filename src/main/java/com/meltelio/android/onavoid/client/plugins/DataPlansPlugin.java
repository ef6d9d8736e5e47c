/*
 * Sync plugin keyed "data_plans" that sends the device's carrier name as a request parameter and
 * replaces the repository's available domestic data plans with the plans parsed from the response
 * array.
 */
package com.meltelio.android.onavoid.client.plugins;

import com.meltelio.android.common.client.BaseSyncClientPlugin;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.onavoid.dataplan.DataPlanDeserializer;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Downloads the list of data plans from the server for this phone's carrier.
 */
public class DataPlansPlugin extends BaseSyncClientPlugin {
	private DataPlanRepositoryInterface repository;

	public DataPlansPlugin(DataPlanRepositoryInterface repository) {
		super("data_plans");
		this.repository = repository;
	}

	@Override
	public Map<String, String> getParameters() {
		Map<String, String> params = new HashMap<String, String>();

		// A new MobileUtilsImpl is built from the service context on each call, so the carrier
		// name is read again every time the parameters are requested.
		MobileUtilsImpl mobile = new MobileUtilsImpl(ServiceContext.get());
		params.put("carrier", mobile.getCarrierName());

		return params;
	}

	@Override
	public void onSync(String jsonData) throws Exception {
		Logger.i("jsonData=" + jsonData);
		// The whole array goes to the list overload of DataPlanDeserializer; if parsing throws,
		// the repository is never touched and the plans stored earlier stay in place.
		List<LegacyDataPlan> dataPlans = DataPlanDeserializer.deserialize(new JSONArray(jsonData));
		Logger.i("Synced " + dataPlans.size() + " data plans.");

		repository.setAvailableDomesticDataPlans(dataPlans);
	}
}
