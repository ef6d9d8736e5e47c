package com.meltelio.marauder;

import java.util.Map;

/**
 * One logged event: its name, its time in epoch milliseconds and its extra values.
 */
public class MarauderEvent {
    public final String name;
    public final long time;
    /**
     * Gson writes this as is. Types it cannot write need an adapter from customizeGsonBuilder.
     */
    public final Map<String, ?> extra;

    public MarauderEvent(String name, long time, Map<String, ?> extra) {
        this.name = name;
        this.time = time;
        this.extra = extra;
    }
}
