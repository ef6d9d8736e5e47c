/*
 * Holds the community statistics for one package, built either from a server JSON object or from
 * values passed one by one.
 */
package com.meltelio.android.onavoid.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAppProfile {

    public String packageName;
    public String version;
    public int properties;
    public float popularityRating;
    public int meltelioRating;
    public int averageBytesPerDay;
    public float percentageOfDataPlan;
    public int restrictPerc;
    public int uninstallPerc;
    public int ignorePerc;
    public int[] dailyUsage;

    /**
     * Every key is read with a throwing getter, so a missing or non-numeric field aborts
     * construction with JSONException. The package name comes from the app_name key.
     */
    public CommunityAppProfile(JSONObject appProfileJSON) throws JSONException {
        packageName = appProfileJSON.getString("app_name");
        version = appProfileJSON.getString("version");
        properties = appProfileJSON.getInt("properties");
        // The value is read as an int and widened, so a JSON value of 4.7 is stored as 4.0f.
        popularityRating = appProfileJSON.getInt("popularity_rating");
        meltelioRating = appProfileJSON.getInt("meltelio_rating");
        averageBytesPerDay = appProfileJSON.getInt("average_bytes_per_day");
        percentageOfDataPlan = (float) appProfileJSON
                .getDouble("percentage_of_data_plan");
        restrictPerc = appProfileJSON.getInt("restrict_perc");
        uninstallPerc = appProfileJSON.getInt("uninstall_perc");
        ignorePerc = appProfileJSON.getInt("ignore_perc");
        JSONArray array = appProfileJSON.getJSONArray("daily_usage");
        // The array is sized from the JSON list, so an empty daily_usage gives a zero-length
        // array. Each entry must convert to an int.
        dailyUsage = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            dailyUsage[i] = array.getInt(i);
        }
    }

    public CommunityAppProfile(String packageName, String version,
            int properties, int popularityRating, int meltelioRating,
            int averageBytesPerDay, float percentageOfDataPlan,
            int restrictPerc, int uninstallPerc, int ignorePerc,
            int killPerc, int[] dailyUsage) {
        this.packageName = packageName;
        this.version = version;
        this.properties = properties;
        this.popularityRating = popularityRating;
        this.meltelioRating = meltelioRating;
        this.averageBytesPerDay = averageBytesPerDay;
        this.percentageOfDataPlan = percentageOfDataPlan;
        this.restrictPerc = restrictPerc;
        this.uninstallPerc = uninstallPerc;
        this.ignorePerc = ignorePerc;
        // The caller's array is stored as is, so later changes to it show through this profile.
        this.dailyUsage = dailyUsage;
    }

}
