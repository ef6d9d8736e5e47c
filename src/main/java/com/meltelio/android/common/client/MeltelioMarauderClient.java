/*
 * Builds analytics events stamped with the user's public id and sends them as serialized packs
 * through the uploader. sendEvent and sendEvents use one static MarauderSession shared by every
 * client and start a new batch per call, while sendCSV builds a one-off session whose id is
 * derived from its arguments. Both routes end in sendRequest. Instances come from the nested
 * Factory, which supplies the injected collaborators and takes only the uid.
 */
package com.meltelio.android.common.client;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.io.CharSource;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.marauder.MarauderEvent;
import com.meltelio.marauder.MarauderExperimentEvent;
import com.meltelio.marauder.MarauderSession;

import dagger.Lazy;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class MeltelioMarauderClient {
    /**
     * Static, so batches started by any client instance advance the same session.
     */
    private static MarauderSession session = new MarauderSession();

    private final String marauderUID;
    private final Lazy<MeltelioMarauderSerializer> serializer;
    private final MeltelioMarauderUploader uploader;
    private final FacebookRepositoryInterface facebookRepository;
    private final CommonSettings settings;

    public MeltelioMarauderClient(String marauderUID, Lazy<MeltelioMarauderSerializer> serializer,
                               MeltelioMarauderUploader uploader,
                               FacebookRepositoryInterface facebookRepository,
                               CommonSettings settings) {
        this.marauderUID = marauderUID;
        this.serializer = serializer;
        this.uploader = uploader;
        this.facebookRepository = facebookRepository;
        this.settings = settings;
    }

    /**
     * Experiment events are rebuilt from experiment name and time only, so they carry no extra map
     * and no pid; other events get a copy of their extra with pid added.
     */
    public MarauderEvent addPid(MarauderEvent e) {
        if (e instanceof MarauderExperimentEvent) {
            MarauderExperimentEvent me = (MarauderExperimentEvent) e;
            return new MarauderExperimentEvent(me.experimentName, me.time);
        } else {
            return new MarauderEvent(e.name, e.time, addPidToExtra(e.extra));
        }
    }

    public MarauderEvent createMarauderEvent(String name, Instant time, Map<String, ?> extra) {
        // Names with the "__qe__" prefix become experiment events and the extra map is dropped,
        // e.g. "__qe__foo" keeps only its name and time in millis.
        if (name.startsWith("__qe__")) {
            return new MarauderExperimentEvent(name, time.getMillis());
        } else {
            return new MarauderEvent(name, time.getMillis(), addPidToExtra(extra));
        }
    }

    /**
     * Guava's ImmutableMap builder rejects nulls and duplicate keys, so a null value, a null
     * public id or an extra already holding "pid" makes this throw.
     */
    private ImmutableMap<String, Object> addPidToExtra(Map<String, ?> extra) {
        return ImmutableMap.<String, Object>builder().putAll(extra).put("pid", getPublicId()).build();
    }

    public void sendEvent(String name, Instant time, Map<String, ?> extra) throws IOException {
        sendEvents(Arrays.asList(createMarauderEvent(name, time, extra)));
    }

    public void sendEvents(List<MarauderEvent> events) throws IOException {
        session.startNewBatch();
        sendRequest(events, session);
    }

    public void sendCSV(String data, String date, String tableName, int startId, int endId, boolean addTimezone) throws IOException {
        Logger.dfmt("pid=%s, date=%s, tableName=%s, startId=%s, endId=%s, body_length=%s", getPublicId(), date, tableName, startId, endId, data.length());
        // The hash inputs are fed back to back with only a '-' between startId and endId, so
        // resending the same id range for the same pid, table and date yields the same session id.
        Hasher sessionIdHasher = Hashing.md5().newHasher();
        sessionIdHasher.putString("SESSIONIZING", Charsets.UTF_8);
        sessionIdHasher.putString(getPublicId(), Charsets.UTF_8);
        sessionIdHasher.putString(tableName, Charsets.UTF_8);
        sessionIdHasher.putString(date, Charsets.UTF_8);
        sessionIdHasher.putString(String.valueOf(startId), Charsets.UTF_8);
        sessionIdHasher.putChar('-');
        sessionIdHasher.putString(String.valueOf(endId), Charsets.UTF_8);

        String md5 = sessionIdHasher.hash().toString();
        String sessionId = uuidFromMd5(md5);

        LinkedHashMap<String, String> extra = new LinkedHashMap<>();

        extra.put("data", data);
        extra.put("date", date);
        extra.put("v", "1");
        if (addTimezone) {
            // getOffset returns milliseconds at the current instant, so dividing by 1000 gives
            // seconds; a zone at UTC+2 yields "7200".
            extra.put("timezone_offset", Long.toString(DateTimeZone.getDefault().getOffset(Instant.now()) / 1000));
        }
        MarauderEvent e = createMarauderEvent("table_" + tableName, Instant.now(), extra);

        // A fresh session built from the derived id, so CSV uploads leave the shared static
        // session untouched.
        sendRequest(Arrays.asList(e), new MarauderSession(sessionId, 0));
    }

    private String getPublicId() {
        return settings.identity().get().publicId;
    }

    /**
     * Reformats a 32-character hex digest into 8-4-4-4-12 groups, e.g.
     * "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef"; a shorter
     * string throws StringIndexOutOfBoundsException and characters past 32 are ignored.
     */
    public static String uuidFromMd5(String md5) {
        return md5.substring(0, 8) + "-" +
                md5.substring(8, 12) + "-" +
                md5.substring(12, 16) + "-" +
                md5.substring(16, 20) + "-" +
                md5.substring(20, 32);
    }

    private void sendRequest(List<MarauderEvent> events, MarauderSession session) throws IOException {
        StringBuilder serializedPack = new StringBuilder();
        // get on the Lazy creates the serializer on first use; the events are written into the
        // builder, which is then wrapped for upload.
        serializer.get().serializeEventsWithUid(events, session, serializedPack, getMarauderUID(), Optional.of(getPublicId()));
        uploader.uploadPack(CharSource.wrap(serializedPack));
    }

    /**
     * Prefers the Facebook id from the repository, falls back to the uid given at creation, and is
     * absent when both are missing.
     */
    private Optional<String> getMarauderUID(){
        Optional<String> uid = facebookRepository.getFbId();
        if(!uid.isPresent()){
            uid = Optional.fromNullable(marauderUID);
        }
        return uid;
    }

    public static class Factory {
        @Inject
        Lazy<MeltelioMarauderSerializer> serializer;
        @Inject
        MeltelioMarauderUploader uploader;
        @Inject
        FacebookRepositoryInterface facebookRepository;
        @Inject
        CommonSettings settings;

        /**
         * Every client from one Factory shares the same serializer handle, uploader, repository
         * and settings; only the uid differs.
         */
        public MeltelioMarauderClient create(String marauderUID) {
            return new MeltelioMarauderClient(marauderUID, serializer, uploader, facebookRepository, settings);
        }
    }
}
