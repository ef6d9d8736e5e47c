package com.meltelio.android.onavoid.dataplan;

import java.util.Map;

import org.json.JSONObject;

/**
 * Prepaid roaming plan of the older format: a cap in bytes bought at a price per MB. (The
 * current prepaid plan, a DataPlan, is PrepaidDataPlan.)
 */
public class LegacyPrepaidDataPlan extends LegacyDataPlan {
    private long cap;
    private double pricePerMb;
    private String currency;

    public LegacyPrepaidDataPlan(long cap, double pricePerMb, String currency) {
        super(Type.PREPAID, "My prepaid plan");
        this.cap = cap;
        this.pricePerMb = pricePerMb;
        this.currency = currency;
    }

    /**
     * The fields are read by deserialize, called from the super constructor; they carry no
     * initializers, so those values stay.
     */
    public LegacyPrepaidDataPlan(JSONObject jo) throws Exception {
        super(jo);
    }

    public Map<String, ?> toMap() {
        Map<String, Object> m = getBaseMap();
        m.put("cap", cap);
        m.put("price_per_mb", pricePerMb);
        m.put("currency", currency);
        return m;
    }

    public long getCap() {
        return cap;
    }

    public double getPricePerMb() {
        return pricePerMb;
    }

    /**
     * Writes {"type":1,"name":"My prepaid plan","cap":…,"price_per_mb":…,"currency":…};
     * deserialize reads the same keys.
     */
    public String serialize() throws Exception {
        JSONObject jo = new JSONObject();
        serializeTypeAndName(jo);
        jo.put("cap", cap);
        jo.put("price_per_mb", pricePerMb);
        jo.put("currency", currency);
        return jo.toString();
    }

    public void deserialize(JSONObject jo) throws Exception {
        // Every key is required; a missing one throws a JSONException and the plan is not built.
        cap = jo.getLong("cap");
        pricePerMb = jo.getDouble("price_per_mb");
        currency = jo.getString("currency");
    }
}
