/*
 * Turns JSON from the experiments API or from local settings into Experiment objects, and writes
 * stored experiments back as JSON. One Gson instance holds a custom Experiment deserializer.
 * Objects with a "type" member are built by the subclass's createExperiment. Other objects are
 * mapped onto the QEExperiment class that the descriptor provider gives for their
 * "experiment_name". The fromJson variants parse and then pass every result to DaggerInjector, so
 * their results have injected fields set. The parse variants return objects without that step. The
 * provider is fixed at construction and is also read by ExperimentIntentServiceBase.
 */
package com.meltelio.android.common.service.experiment;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.meltelio.android.common.DaggerInjector;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

abstract public class ExperimentFactory {
    /**
     * Supplies the set of known experiment descriptors and resolves a raw experiment name to the
     * QEExperiment subclass used to deserialize it.
     */
    public interface ExperimentDescriptorProvider {

        public abstract EnumSet<? extends ExperimentDescriptor> getExperimentDescriptors();
        public abstract Class<? extends QEExperiment> getExperimentClass(String experimentName);

    }

    public static interface ExperimentDescriptor {
        public String getExperimentName();
        public Class<? extends QEExperiment> getExperimentClass();
    }

    protected ExperimentFactory(ExperimentDescriptorProvider experimentDescriptorProvider) {
        this.experimentDescriptorProvider = experimentDescriptorProvider;
    }

    /**
     * Public so ExperimentIntentServiceBase can read the descriptors, both to prune storage and to
     * fill the request's experiments query.
     */
    public final ExperimentDescriptorProvider experimentDescriptorProvider;

    /**
     * Shared by every parse method and by toJson. Pretty printing and serializeNulls only change
     * what toJson writes.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Experiment.class, new JsonDeserializer<Experiment>() {
                @Override
                public Experiment deserialize(
                        JsonElement json,
                        Type typeOfT,
                        JsonDeserializationContext context)
                        throws JsonParseException {
                    JsonObject jsonObject = json.getAsJsonObject();
                     // A "type" member selects the generic path, and every field read below is
                     // then required. A missing member makes get() return null, so the following
                     // getAs call throws a NullPointerException.
                     if (jsonObject.has("type"))  {
                        String type = jsonObject.get("type").getAsString();
                        int id = jsonObject.get("id").getAsInt();
                        String name = jsonObject.get("name").getAsString();
                        int group = jsonObject.get("group_id").getAsInt();
                        String groupName = jsonObject.get("group_name").getAsString();
                        // Here start_date is a string parsed by Joda, not the epoch-millisecond
                        // form that the DateTime adapter below reads.
                        DateTime startDate = DateTime.parse(jsonObject.get("start_date").getAsString());
                        JsonObject dataJson = jsonObject.getAsJsonObject("data");
                        // The anonymous TypeToken subclass keeps the HashMap<String, String> type
                        // arguments at runtime, so data values come back as strings.
                        Map<String, String> data = context.deserialize(dataJson, new TypeToken<HashMap<String, String>>() {
                        }.getType());

                        return createExperiment(
                                type,
                                id,
                                name,
                                group,
                                groupName,
                                startDate,
                                data);
                    }
                    else {
                        // Without "type", the whole object is deserialized by reflection into the
                        // QEExperiment class that the provider maps its experiment_name to.
                        String expNameRaw = jsonObject.get("experiment_name").getAsString();
                        Class<? extends QEExperiment> expClass = experimentDescriptorProvider.getExperimentClass(expNameRaw);
                        return context.deserialize(json, expClass);
                    }


                }
            })
            .registerTypeAdapter(DateTime.class, new JsonDeserializer<DateTime>() {
                @Override
                public DateTime deserialize(
                        JsonElement json,
                        Type typeOfT,
                        JsonDeserializationContext context)
                        throws JsonParseException {
                // Reads the element as epoch milliseconds; for example, 86400000 is one day after
                // the epoch.
                return  new DateTime(new Date(json.getAsLong()));

                }
            })
            .setPrettyPrinting()
            .serializeNulls()
            .create();

    /**
     * Expects a JSON array, and each element goes through the Experiment deserializer above. The
     * returned objects are not injected yet.
     */
    public List<? extends Experiment> parseJson(String jsonText) throws JsonSyntaxException {
        return gson.fromJson(jsonText, new TypeToken<List<? extends Experiment>>() {}.getType());
    }

    /**
     * Expects a JSON object keyed by experiment name, which is the shape toJson writes.
     */
    public Map<String, QEExperiment> parseJsonAsMap(String jsonText) throws JsonSyntaxException {
        return gson.fromJson(jsonText, new TypeToken<Map<String, ? extends QEExperiment>>() {}.getType());
    }

    /**
     * Injection starts only after the whole list has parsed, so a syntax error throws before any
     * object is injected.
     */
    public List<? extends Experiment> fromJson(String jsonText) throws JsonSyntaxException {
        List<? extends Experiment> experiments = parseJson(jsonText);
        injectExperiments(experiments);
        return experiments;
    }

    public Map<String, QEExperiment> fromJsonAsMap(String jsonText) throws JsonSyntaxException {
        Map<String, QEExperiment> experiments = parseJsonAsMap(jsonText);
        injectExperiments(experiments.values());
        return experiments;
    }

    private void injectExperiments(final Iterable<? extends Experiment> experiments) {
        for (Experiment experiment : experiments) {
            DaggerInjector.inject(experiment);
        }
    }
    public String toJson(Map<String, QEExperiment> experiments) {
        return gson.toJson(experiments);
    }

    /**
     * Builds the experiment for the "type" path, where subclasses choose the concrete class from
     * type. It declares IllegalArgumentException for input it rejects.
     */
    public abstract GenericExperiment createExperiment(
            String type,
            int id,
            String name,
            int group,
            String groupName,
            DateTime startDate,
            Map<String, String> data) throws IllegalArgumentException;

}
