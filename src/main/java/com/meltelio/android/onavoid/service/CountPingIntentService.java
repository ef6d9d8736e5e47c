package com.meltelio.android.onavoid.service;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.service.PingIntentService;

import java.util.Map;

/**
 * This app's user ping, sent on its alarm when PingIntentService finds one due.
 */
public class CountPingIntentService extends PingIntentService {

    public CountPingIntentService() {
        super("CountPingIntentService");
    }

    @Override
    protected Map<String, ?> getAppSpecificExtras() {
        // No extras of its own; the ping carries only what PingIntentService adds.
        return ImmutableMap.of();
    }
}
