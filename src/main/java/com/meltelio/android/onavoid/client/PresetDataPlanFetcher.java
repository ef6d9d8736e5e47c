/*
 * Fetches the preset data plans for a carrier from the web API and turns the JSON array in the
 * response into LegacyDataPlan objects. fetchPresetDataPlans sends a blocking GET with the carrier
 * query and identity parameters, then passes the raw bytes to parseResponse, which callers can
 * also use on bytes they already hold.
 */
package com.meltelio.android.onavoid.client;

import android.content.Context;

import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.DataPlanDeserializer;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetDataPlanFetcher {

	protected final Context context;

	public PresetDataPlanFetcher(Context context) {
		this.context = context;
	}

	/**
	 * No exception is caught here, so a failed request or a bad response reaches the caller.
	 */
	public List<LegacyDataPlan> fetchPresetDataPlans(String carrierName) throws Exception {
		byte[] result = new WebApiClient(context).appendAppAction("dataplans").appendQuery("carrier", carrierName).
				appendIdentityParameters().doBlocking("GET");
		return parseResponse(result);
	}

	public static List<LegacyDataPlan> parseResponse(byte[] responseData) throws Exception {
		// Bytes are decoded as UTF-8, so multi-byte characters in plan names arrive as single
		// characters.
		String jsonString = new String(responseData, "UTF-8");
		// The body must be a top-level JSON array; an object or malformed text throws here, before
		// anything is logged.
		JSONArray jsPackages = new JSONArray(jsonString);
		Logger.i("jsonString=" + jsonString);

		List<LegacyDataPlan> dataPlans = new ArrayList<LegacyDataPlan>();
		// Each element must be a JSON object; any other element makes getJSONObject throw, so no
		// partial list is returned, while an empty array yields an empty list.
		for (int i = 0; i < jsPackages.length(); i++) {
			JSONObject serializedDataPlan = jsPackages.getJSONObject(i);
			dataPlans.add(DataPlanDeserializer.deserialize(serializedDataPlan));
		}
		return dataPlans;
	}
}
