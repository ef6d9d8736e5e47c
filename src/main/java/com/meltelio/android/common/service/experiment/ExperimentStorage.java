/*
 * Keeps the QEExperiment map keyed by experiment name and mirrors it as JSON in CommonSettings.
 * create() loads the saved JSON once. Every change goes through setExperiments, which replaces the
 * map, rewrites the JSON and posts Updated on the Otto bus, but only when the new map differs.
 * Readers receive copies, and every method is synchronized on the instance, so the internal map
 * itself is never handed out.
 */
package com.meltelio.android.common.service.experiment;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.meltelio.android.common.service.experiment.ExperimentFactory.ExperimentDescriptor;
import com.meltelio.android.common.storage.CommonSettings;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

// This is a hub for experiments data:
//  * It always holds the current experiments up to date and in memory, and saves them to disk with every change.
//  * It broadcasts updates to anyone who is interested

public class ExperimentStorage {

    /**
     * Posted after each save, so subscribers can re-read getExperiments().
     */
    public static enum ExperimentStorageEvent {
        Updated
    }

    /**
     * With no saved JSON the map stays empty. Saved JSON goes through fromJsonAsMap, so loaded
     * experiments are injected.
     */
    private synchronized void loadFromDisk() {
        Optional<String> experimentsJson = settings.experimentsJson().get();
        if (experimentsJson.isPresent()) {
            experiments = experimentFactory.fromJsonAsMap(experimentsJson.get());
        }
    }

    private synchronized void saveToDisk() {
        // The bus event follows the write and is posted while the lock is still held.
        settings.experimentsJson().set(experimentFactory.toJson(experiments));
        bus.post(ExperimentStorageEvent.Updated);
    }


    private Map<String, QEExperiment> experiments = Maps.newHashMap();
    private final CommonSettings settings;
    private final Bus bus;
    private final ExperimentFactory experimentFactory;

    /**
     * Package-private; create() is the entry point that also loads from disk.
     */
    ExperimentStorage(CommonSettings settings, Bus bus, ExperimentFactory experimentFactory) {
        this.settings = settings;
        this.bus = bus;
        this.experimentFactory = experimentFactory;
    }

    public static ExperimentStorage create(CommonSettings settings, Bus bus, ExperimentFactory experimentFactory) {
        ExperimentStorage experimentStorage = new ExperimentStorage(settings, bus, experimentFactory);
        experimentStorage.loadFromDisk();
        return experimentStorage;
    }

    public synchronized Map<String, QEExperiment> getExperiments() {
        // Returns a copy so callers cannot alter the stored map, though the experiment objects
        // themselves are shared.
        return Maps.newHashMap(experiments);
    }

    private synchronized void setExperiments(Map<String, QEExperiment> experiments) {
        // Map equality uses the values' equals(), so replacing an experiment with an equal one
        // neither saves nor posts.
        if (!this.experiments.equals(experiments)) {
            this.experiments = experiments;
            saveToDisk();
        }
    }

    public synchronized Optional<QEExperiment> getExperiment(ExperimentDescriptor experimentDescriptor) {
        String experimentName = experimentDescriptor.getExperimentName();
        Map<String, QEExperiment> experiments = getExperiments();
        return experiments.containsKey(experimentName) ? Optional.of(experiments.get(experimentName)) : Optional.<QEExperiment>absent();
    }

    // Cleans up all experiments that are no longer in the known list
    synchronized void removeAllExperimentsExcept(Iterable<? extends ExperimentDescriptor> experimentDescriptors) {
        // Builds a fresh map from only the names the descriptors list. For example, stored {a, b}
        // with descriptors {a, c} leaves {a}.
        Map<String, QEExperiment> currentExperiments = getExperiments();
        Map<String, QEExperiment> experimentsToPut = new HashMap<String, QEExperiment>();

        for (ExperimentDescriptor experimentDescriptor : experimentDescriptors) {
            String experimentName = experimentDescriptor.getExperimentName();
            if (currentExperiments.containsKey(experimentName)) {
                experimentsToPut.put(experimentName, currentExperiments.get(experimentName));
            }
        }

        setExperiments(experimentsToPut);
    }

    /**
     * Overlays by getExperimentName(): a new experiment replaces a stored one with the same name,
     * and later duplicates in the input win.
     */
    synchronized void putExperiments(Iterable<QEExperiment> newExperiments) {
        Map<String, QEExperiment> experiments = getExperiments();
        for (QEExperiment experiment : newExperiments) {
            experiments.put(experiment.getExperimentName(), experiment);
        }
        setExperiments(experiments);
    }
}
