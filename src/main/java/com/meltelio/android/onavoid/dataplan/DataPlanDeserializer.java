package com.meltelio.android.onavoid.dataplan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the plan of the kind its "type" names from what LegacyDataPlan.serialize() wrote.
 */
public class DataPlanDeserializer {

    public static LegacyDataPlan deserialize(JSONObject jo) throws Exception {
        // The type is the enum ordinal written by serializeTypeAndName; a number outside Type
        // throws from values()[] before the switch runs.
        switch (LegacyDataPlan.Type.values()[jo.getInt("type")]) {
            case PRESET_CAP:
                return new PresetCapDataPlan(jo);
            case UNLIMITED:
                return new UnlimitedDataPlan(jo);
            case PAY_PER_USE:
                return new PayPerUseDataPlan(jo);
            case PREPAID:
                return new LegacyPrepaidDataPlan(jo);
            default:
                throw new IllegalArgumentException("Unsupported data plan type " + jo.get("type"));
        }
    }

    /**
     * An empty array gives an empty list; one bad element throws and no list is returned.
     */
    public static List<LegacyDataPlan> deserialize(JSONArray ja) throws Exception {
        List<LegacyDataPlan> result = new ArrayList<LegacyDataPlan>();
        for (int i = 0; i < ja.length(); i++) {
            result.add(deserialize(ja.getJSONObject(i)));
        }
        return result;
    }
}
