/*
 * Models one server-defined experiment, made of a name, a group and string key/value data, and
 * dispatches it by type. The Gson deserializer reads each JSON object's type, name, group and
 * data. create then picks the subclass for that type and injects its eventer. handle reports an
 * android_experiment event with the name, the group and the possibly filtered data before it calls
 * the subclass hook onHandle. Subclasses read their settings from data through getValue, using
 * ExperimentKey names.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class Experiment {

    // Types
    private static final String experiment_type_notification = "experiment_type_notification";
    private static final String experiment_type_dynamic_content = "experiment_type_dynamic_content";
    private static final String experiment_type_settings_defaults = "experiment_type_settings_defaults";

    /**
     * create returns this shared instance for unrecognized types. It has an empty name and group,
     * an empty immutable map and the no-op onHandle.
     */
    private static final Experiment emptyExperiment = new Experiment();

    @Inject EagerEventer eventer;

    public final String name;
    public final String group;
    public final Map<String, String> data;

    public static Experiment create(String type, String name, String group, Map<String, String> data)
            throws IllegalArgumentException {
        // Unknown type strings fall through to the shared emptyExperiment, which is injected again
        // on every such call. A null type throws NullPointerException at equals.
        Experiment experiment = emptyExperiment;
        if (type.equals(experiment_type_notification)) {
            experiment = new ExperimentNotification(name, group, data);
        } else if (type.equals(experiment_type_dynamic_content)) {
            experiment = new ExperimentDynamicContent(name, group, data);
        } else if (type.equals(experiment_type_settings_defaults)) {
            experiment = new ExperimentSettings(name, group, data);
        }
        // Injection happens here so that eventer is set before handle reports the event.
        // Subclasses inject their own fields again in onHandle.
        DaggerInjector.inject(experiment);

        return experiment;
    }

    public static JsonDeserializer<Experiment> getJsonDeserializor() {
        return new JsonDeserializer<Experiment>() {
            @Override
            public Experiment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // A missing type, name or group field makes get return null, and the next call
                // throws. That fails the parse of the whole list in getExperiments.
                JsonObject experimentJson = json.getAsJsonObject();
                String experimentType = experimentJson.get("type").getAsString();
                String name = experimentJson.get("name").getAsString();
                String group = experimentJson.get("group").getAsString();
                JsonObject experimentDataJson = experimentJson.getAsJsonObject("data");
                Map<String, String> data = context.deserialize(
                        experimentDataJson,
                        new TypeToken<HashMap<String, String>>() {}.getType());

                Experiment experiment = Experiment.create(experimentType, name, group, data);
                return experiment;
            }
        };
    }

    private Experiment() {
        this("", "", ImmutableMap.<String, String>of());
    }

    protected Experiment(String name, String group, Map<String, String> data) {
        this.name = name;
        this.group = group;
        this.data = data;
    }

    protected String getValue(ExperimentKey key) {
        return getValue(key, null);
    }

    protected String getValue(ExperimentKey key, String defaultValue) {
        // Keys are ExperimentKey constant names. For example, with data {title=Hi},
        // getValue(title) gives Hi and getValue(message, x) gives x. A key that is present with a
        // null value returns null, not the default.
        return data.containsKey(key.toString()) ? data.get(key.toString()) : defaultValue;
    }

    void handle() {
        Logger.dfmt("Handling experiment %s", name);
        // The event is sent before onHandle, so it is reported even when the subclass action
        // throws. A subclass that filters data must not change the map that onHandle reads
        // afterwards.
        sendExperimentEvent(eventer, name, group, getDataForMarauderEvent(data));
        onHandle();
    }

    /**
     * Override this if you wish to perform actions when {@link #handle()} is called.
     */
    protected void onHandle() {}

    /**
     * Use this to transform the map for the experiment data to be reported to the server. Returns
     * {@code data} as is by default.
     */
    protected Map<String, String> getDataForMarauderEvent(Map<String, String> data) {
        return data;
    }

    public static void sendExperimentEvent(EagerEventer eventer, String name, String group,
            Map<String, String> data) {
        eventer.addEvent("android_experiment", getParamsForMarauderEvent(name, group, data));
    }

    protected static Map<String, String> getParamsForMarauderEvent(String name, String group,
            Map<String, String> data) {
        // The result is data plus experiment_name and experiment_group. Guava's builder throws
        // IllegalArgumentException at build if data already holds either key, and it rejects null
        // values.
        return ImmutableMap.<String, String>builder()
                .putAll(data)
                .put(ExperimentKey.experiment_name.toString(), name)
                .put(ExperimentKey.experiment_group.toString(), group)
                .build();
    }

    /**
     * Each constant's name is the literal key used in the server data and in event parameters, so
     * renaming a constant changes those keys.
     */
    protected enum ExperimentKey {
        title,
        message,
        package_name,
        class_name,
        action,
        uri,
        message_token,
        html,
        dynamic_content_id,
        timeframe,
        bytes_used_threshold,
        experiment_name,
        experiment_group,
        notification_id,
    }
}
