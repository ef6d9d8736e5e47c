package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.service.experiment.ExperimentFactory;
import com.meltelio.android.common.service.experiment.GenericExperiment;
import com.meltelio.android.common.service.experiment.QEExperiment;

import java.util.EnumSet;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The app's experiments: the QE experiments it knows by name, and the generic notification and
 * settings experiments by type.
 */
public class CountExperimentFactory extends ExperimentFactory {
    /**
     * Must equal the type string an experiment arrives with; createExperiment compares it exactly
     * and case-sensitively.
     */
    static final String TYPE_NOTIFICATION = "experiment_type_notification";
    static final String TYPE_SETTINGS_DEFAULTS = "experiment_type_settings_defaults";

    public enum CountExperimentDescriptor implements ExperimentDescriptor {
        /**
         * The constant's name is the experiment name matched against the server's, so renaming it
         * unlinks the experiment.
         */
        acount_top_apps_notification(TopAppsNotificationExperiment.class);

        private final Class<? extends QEExperiment> experimentClass;

        CountExperimentDescriptor(Class<? extends QEExperiment> experimentClass) {
            this.experimentClass = experimentClass;
        }

        @Override
        public String getExperimentName() {
            return name();
        }

        @Override
        public Class<? extends QEExperiment> getExperimentClass() {
            return experimentClass;
        }
    }

    public CountExperimentFactory() {
        super(new ExperimentDescriptorProvider() {
            @Override
            public EnumSet<CountExperimentDescriptor> getExperimentDescriptors() {
                return EnumSet.allOf(CountExperimentDescriptor.class);
            }

            /**
             * A name this build doesn't know is read as a plain experiment of the app.
             */
            @Override
            public Class<? extends QEExperiment> getExperimentClass(String experimentName) {
                // Names are compared exactly. A null or unlisted name matches nothing and falls
                // through to CountQEExperiment.
                for (CountExperimentDescriptor descriptor : CountExperimentDescriptor.values()) {
                    if (descriptor.getExperimentName().equals(experimentName)) {
                        return descriptor.getExperimentClass();
                    }
                }
                return CountQEExperiment.class;
            }
        });
    }

    @Override
    public GenericExperiment createExperiment(String type, int id, String name, int group, String groupName,
                                              DateTime startDate, Map<String, String> data)
            throws IllegalArgumentException {
        if (TYPE_NOTIFICATION.equals(type)) {
            return new GenericExperimentNotification(id, name, group, groupName, startDate, data);
        } else if (TYPE_SETTINGS_DEFAULTS.equals(type)) {
            return new GenericExperimentSettings(id, name, group, groupName, startDate, data);
        }
        // A null type also ends here, since equals on the constants is false for null.
        throw new IllegalArgumentException("Unknown experiment type: " + type);
    }
}
