/*
 * Models a data plan with a byte cap, a price, a currency code and a recurring Joda period, and
 * converts it to and from a map and JSON. The shorter constructors all chain to the five-argument
 * one. When a value is left out they supply a one-month period, price -1 and currency code "XXX".
 * serialize writes version 2 with the period in its string form, and deserialize reads that back.
 * deserialize also accepts version 1 fields and older records that held only a limit_type index.
 */
package com.meltelio.android.onavoid.dataplan;

import java.util.Currency;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;
import org.json.JSONObject;

public class PresetCapDataPlan extends LegacyDataPlan {
	private long cap;
	private double price;
    private String currency;
    private ReadablePeriod period;
	/**
	 * toMap and serialize both write this value, and deserialize treats any version other than 1
	 * as carrying a parsable "period" string.
	 */
	public static final int version = 2;
	
	public PresetCapDataPlan(long cap) {
		this(Months.ONE, cap, -1, "XXX");
	}
	
	public PresetCapDataPlan() {
		this(DEFAULT_CAP);
	}
	
	/**
	 * This constructor's own body sets no fields of this class; this class reads JSON only in
	 * deserialize.
	 */
	public PresetCapDataPlan(JSONObject jsonObject) throws Exception {
	  super(jsonObject);
	}
	
	public PresetCapDataPlan(ReadablePeriod period, long cap) {
		this(period, cap, -1, "XXX");
	}

    public PresetCapDataPlan(String name, ReadablePeriod period, long cap, double price, String currency) {
        super(Type.PRESET_CAP, name);
        this.cap = cap;
        this.price = price;
        this.currency = currency;
        this.period = period;
    }

	public PresetCapDataPlan(ReadablePeriod period, long cap, double price, String currency) {
        this("My preset data cap plan", period, cap, price, currency);
    }
	
    /**
     * 1 GB = 1073741824 bytes.
     */
    public static final long DEFAULT_CAP = DataPlan.GB;
    /**
     * This is the same value that UnlimitedDataPlan.getCap returns.
     */
    public static final long UNLIMITED_CAP = -1L;
    
    /**
     * The order of the constants matters because deserialize maps a stored limit_type integer by
     * index, so 0 is DAILY, 1 WEEKLY, 2 MONTHLY and 3 DAYS_CUSTOM.
     */
    public static enum LimitType {
    	DAILY,
    	WEEKLY,
    	MONTHLY,
    	DAYS_CUSTOM
    };

    public Map<String, ?> toMap() {
        Map<String, Object> m = getBaseMap();
        m.put("cap", cap);
        m.put("price", price);
        m.put("currency", currency);
        m.put("version", version);
        m.put("period", period.toString());
        return m;
    }

	public String serialize() throws Exception {
		JSONObject jo = new JSONObject();
		serializeTypeAndName(jo);
		jo.put("cap", cap);
    	jo.put("price", price);
    	jo.put("currency", currency);
        jo.put("version", version);
        jo.put("period", period.toString());
		return jo.toString();
	}
	
	public void deserialize(JSONObject jo) throws Exception {
		cap = jo.getLong("cap");
        price = jo.getDouble("price");
    	currency = jo.getString("currency");
    	if (jo.has("version")) {
    		switch (jo.getInt("version")) {
    			case 1:
    				// Version 1 stored the period parts as separate fields; for example, months 1,
    				// weeks 0 and days 0 give a one-month period.
    				period = new Period(0, jo.getInt("period_months"), jo.getInt("period_weeks"), jo.getInt("period_days"), 0, 0, 0, 0);
    				break;
    			default:
                    period = Period.parse(jo.getString("period"));
                    break;
    		}
    	} else {
            // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException before any period is
            // set.
            LimitType limitType = LimitType.values()[jo.getInt("limit_type")];
            switch (limitType) {
                case DAILY:
                    period = Days.ONE;
                    break;
                case WEEKLY:
                    period = Weeks.ONE;
                    break;
                case MONTHLY:
                default:
                    // Custom days were stored without their count: such a plan reads as monthly.
                    period = Months.ONE;
                    break;
            }
        }
	}
	
	/*
	 *  DEPRECATED
	 */
	public LimitType getLimitType() {
		// Every call throws; getPeriod gives the plan's length instead.
		throw new RuntimeException("getLimitType is a function that should not be used.");
	}

	public long getCap() {
		return cap;
	}
	
	public double getPrice() {
		return price;
	}
	
	public String getCurrency() {
		// Converts the stored code to its symbol for the default locale; Currency.getInstance
		// throws for a code it does not know.
		return Currency.getInstance(currency).getSymbol();
	}

    public ReadablePeriod getPeriod() {
        return period;
    }

	public RecurringDataPlanPreset getDataPlanPreset() {
		return RecurringDataPlanPreset.fromPeriod(getPeriod());
	}
}
