/*
 * Holds a data plan with no cap, keeping only a price and a currency code, which it writes to a
 * map or to JSON after the base type and name. No version key is written, so deserialize reads
 * back just those two fields.
 */
package com.meltelio.android.onavoid.dataplan;

import java.util.Currency;
import java.util.Map;

import org.json.JSONObject;

public class UnlimitedDataPlan extends LegacyDataPlan {
	private double price;
    private String currency;

    public UnlimitedDataPlan(String name, double price, String currency)
    {
        super(Type.UNLIMITED, name);
        this.price = price;
        this.currency = currency;
    }

	public UnlimitedDataPlan(double price, String currency) {
        super(Type.UNLIMITED, "My unlimited plan");
		this.price = price;
    	this.currency = currency;
	}

    public UnlimitedDataPlan(JSONObject jo) throws Exception {
      super(jo);
    }

    /**
     * Chains to a price of -1 and currency code "XXX", under the name "My unlimited plan".
     */
    public UnlimitedDataPlan() {
        this(-1, "XXX");
    }

    public Map<String, ?> toMap() {
        Map<String, Object> m = getBaseMap();
        m.put("price", price);
        m.put("currency", currency);
        return m;
    }
	
	public long getCap() {
		// This matches PresetCapDataPlan.UNLIMITED_CAP.
		return -1;
	}

    public String serialize() throws Exception {
        JSONObject jo = new JSONObject();
        serializeTypeAndName(jo);
        jo.put("price", price);
        jo.put("currency", currency);

        return jo.toString();
    }

    public void deserialize(JSONObject jo) throws Exception {
        price = jo.getDouble("price");
        currency = jo.getString("currency");
    }

	public double getPrice() {
		return price;
	}

    public String getCurrency() {
    	// Currency.getInstance throws if the stored code is not a known ISO currency.
    	return Currency.getInstance(currency).getSymbol();
    }
}
