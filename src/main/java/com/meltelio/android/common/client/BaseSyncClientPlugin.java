package com.meltelio.android.common.client;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A sync plugin that answers under its name and sends no parameters unless it overrides them.
 */
public abstract class BaseSyncClientPlugin implements SyncClientPlugin {
    private final String name;

    protected BaseSyncClientPlugin(String name) {
        this.name = name;
    }

    @Override
    public Map<String, String> getParameters() {
        // An immutable empty map, so callers can't add to it.
        return ImmutableMap.of();
    }

    @Override
    public Map<String, ?> getBodyParameters() {
        // Null, not an empty map, when the plugin sends no body.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }
}
