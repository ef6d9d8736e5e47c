package com.meltelio.android.onavoid.dataplan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Roaming plan of the older format that charges per MB, at a price that changes by tier: each
 * tier holds the usage (bytes) up to which its price per MB applies.
 */
public class PayPerUseDataPlan extends LegacyDataPlan {

    /**
     * Caps are in bytes and prices per MB; the list keeps its order through serialize and
     * deserialize.
     */
    public static class Tier {
        public long cap;
        public double pricePerMb;
    }

    private List<Tier> tiers;
    private String currency;

    public PayPerUseDataPlan(List<Tier> tiers, String currency) {
        super(Type.PAY_PER_USE, "My pay per use plan");
        this.tiers = tiers;
        this.currency = currency;
    }

    public PayPerUseDataPlan(JSONObject jo) throws Exception {
        super(jo);
    }

    public List<Tier> getTiers() {
        return tiers;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, ?> toMap() {
        Map<String, Object> m = getBaseMap();
        m.put("currency", currency);
        // The map carries the tiers as one JSON string, not as a list.
        m.put("tiers", tiersToJson().toString());
        return m;
    }

    /**
     * The plan charges for what is used and sets no limit.
     */
    public long getCap() {
        return -1;
    }

    public String serialize() throws Exception {
        JSONObject jo = new JSONObject();
        serializeTypeAndName(jo);
        jo.put("currency", currency);
        // Writes e.g. {"type":2,"name":"My pay per use
        // plan","currency":"USD","tiers":[{"cap":1048576,"price_per_mb":0.5}]}.
        jo.put("tiers", tiersToJson());
        return jo.toString();
    }

    public void deserialize(JSONObject jo) throws Exception {
        currency = jo.getString("currency");
        // Replaces any earlier tiers; an empty array gives a plan with no tiers.
        tiers = new ArrayList<Tier>();
        JSONArray ja = jo.getJSONArray("tiers");
        for (int i = 0; i < ja.length(); i++) {
            Tier tier = new Tier();
            tier.cap = ja.getJSONObject(i).getLong("cap");
            tier.pricePerMb = ja.getJSONObject(i).getDouble("price_per_mb");
            tiers.add(tier);
        }
    }

    private JSONArray tiersToJson() {
        JSONArray ja = new JSONArray();
        try {
            for (Tier tier : tiers) {
                ja.put(new JSONObject().put("cap", tier.cap).put("price_per_mb", tier.pricePerMb));
            }
        } catch (Exception e) {
            // JSONObject.put throws a checked JSONException, for example on a NaN price; it is
            // rethrown unchecked so toMap can call this.
            throw new IllegalStateException(e);
        }
        return ja;
    }
}
