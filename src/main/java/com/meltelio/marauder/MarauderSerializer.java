package com.meltelio.marauder;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a batch of events as one JSON pack: the session, the device and app identity, and the
 * events with their times as "seconds.millis" strings.
 */
public class MarauderSerializer {
    private final String deviceId;
    private final String appId;
    private final String appVersion;
    private Gson gson;

    public MarauderSerializer(String deviceId, String appId, String appVersion) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Subclasses register the type adapters their event extras need.
     */
    protected void customizeGsonBuilder(GsonBuilder gsonb) {
    }

    /**
     * The builder is created lazily, so customizeGsonBuilder runs after the subclass constructor
     * has set its fields. Synchronization makes sure only one Gson is built.
     */
    private synchronized Gson gson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            customizeGsonBuilder(builder);
            gson = builder.create();
        }
        return gson;
    }

    public void serializeEventsWithUid(List<MarauderEvent> events, MarauderSession session,
                                       StringBuilder out, Optional<String> uid, Optional<String> pid) {
        // LinkedHashMap keeps the JSON keys in insertion order.
        Map<String, Object> pack = new LinkedHashMap<String, Object>();
        pack.put("session_id", session.id);
        // This reads the current sequence. The caller calls startNewBatch() before serializing
        // each new batch.
        pack.put("seq", session.getSeq());
        pack.put("device_id", deviceId);
        pack.put("app_id", appId);
        pack.put("app_ver", appVersion);
        // This is the time of serializing, not the time of any event.
        pack.put("time", MarauderUtils.millisToTimeString(System.currentTimeMillis()));
        pack.put("log_type", "client_event");
        // When uid or pid is absent, its key is left out entirely rather than written as null.
        if (uid.isPresent()) {
            pack.put("uid", uid.get());
        }
        if (pid.isPresent()) {
            pack.put("pid", pid.get());
        }
        List<Map<String, Object>> data = Lists.newArrayList();
        for (MarauderEvent event : events) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("name", event.name);
            entry.put("time", MarauderUtils.millisToTimeString(event.time));
            entry.put("extra", event.extra);
            data.add(entry);
        }
        pack.put("data", data);
        out.append(gson().toJson(pack));
    }
}
