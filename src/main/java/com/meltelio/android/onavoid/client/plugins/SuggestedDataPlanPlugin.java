/*
 * Sync plugin that takes the suggested carrier and domestic data plan pushed under the
 * "suggested_data_plan" key and stores both in the data plan repository.
 */
package com.meltelio.android.onavoid.client.plugins;

import com.meltelio.android.common.client.BaseSyncClientPlugin;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.DataPlanDeserializer;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;

import org.json.JSONObject;

public class SuggestedDataPlanPlugin extends BaseSyncClientPlugin {

    private DataPlanRepositoryInterface repository;

    public SuggestedDataPlanPlugin(DataPlanRepositoryInterface repository) {
        super("suggested_data_plan");

        this.repository = repository;
    }

    @Override
    public void onSync(String jsonData) throws Exception {
        // The whole raw payload is logged at info level before it is parsed.
        Logger.i("jsonData=" + jsonData);

        JSONObject jsonResponse = new JSONObject(jsonData);

        // getString and getJSONObject throw if their key is missing. The repository writes come
        // only after all parsing, so a malformed payload leaves the stored suggestion unchanged.
        String carrierNAme = jsonResponse.getString("carrier");

        JSONObject serializedDataPlan = jsonResponse.getJSONObject("plan");

        LegacyDataPlan dataPlan = DataPlanDeserializer.deserialize(serializedDataPlan);

        // The carrier name is written before the plan, so a failure in the second write can leave
        // the repository with a new carrier and the old plan.
        this.repository.setSuggestedCarrierName(carrierNAme);
        this.repository.setSuggestedDomesticDataPlan(dataPlan);
    }
}
