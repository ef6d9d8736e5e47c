package com.meltelio.android.onavoid.dataplan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A data plan of the older format: a type and a name, with the rest written and read by each
 * kind of plan. The type is stored as its ordinal, so "0" is a preset cap and "3" is unlimited.
 */
public abstract class LegacyDataPlan {
    /**
     * Stored plans keep the ordinal, so reordering or inserting constants changes what existing
     * data reads as; add new ones at the end.
     */
    public enum Type {
        PRESET_CAP,
        PREPAID,
        PAY_PER_USE,
        UNLIMITED
    }

    /**
     * Shown in place of the cap of an unlimited plan.
     */
    public static final String INFINITY_STRING = "\u221e";

    private Type type;
    private String name;

    public LegacyDataPlan(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Reads the type and name, then lets the subclass read its own fields.
     */
    public LegacyDataPlan(JSONObject jo) throws Exception {
        // Runs deserialize before the subclass constructor body and field initializers, so
        // subclass fields must have no initializers or they overwrite what was read.
        type = Type.values()[jo.getInt("type")];
        // A missing name reads as the empty string.
        name = jo.optString("name");
        deserialize(jo);
    }

    protected Map<String, Object> getBaseMap() {
        Map<String, Object> m = new HashMap<String, Object>();
        // The map holds the constant's name, while serialize writes the ordinal.
        m.put("type", type.name());
        m.put("name", name);
        return m;
    }

    protected void serializeTypeAndName(JSONObject jo) throws Exception {
        jo.put("type", type.ordinal());
        jo.put("name", name);
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract String serialize() throws Exception;

    public abstract void deserialize(JSONObject jo) throws Exception;

    public abstract Map<String, ?> toMap();

    /**
     * The cap in bytes; -1 when the plan has none.
     */
    public abstract long getCap();
}
