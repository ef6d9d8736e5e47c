package com.facebook.acra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's crash reporter: holds the custom data that would go with every report.
 */
public class ErrorReporter {
    private final String reportUri;
    private final Map<String, String> customData = new ConcurrentHashMap<String, String>();

    ErrorReporter(String reportUri) {
        this.reportUri = reportUri;
    }

    public void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    public String getCustomData(String key) {
        return customData.get(key);
    }
}
