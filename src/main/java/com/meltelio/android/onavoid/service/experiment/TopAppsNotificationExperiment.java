/*
 * Experiment that, for enrolled users, writes the top apps notification switch and its thresholds
 * from the experiment parameters into CountSettings. It also provides a static helper that logs
 * exposure to this experiment through OneTimeExecutor, keyed by a fixed string.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.google.common.base.Optional;
import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.service.experiment.QEExperiment;
import com.meltelio.android.common.utils.OneTimeExecutor;

import org.joda.time.DateTime;

public class TopAppsNotificationExperiment extends CountQEExperiment {

    public static final String ACTION_SHOW_ONE_TIME = "show_top_apps_one_time_notification";

    private static final DateTime EXPERIMENT_START_DATE = new DateTime(2015, 6, 30, 00, 00, 00);

    @Override
    protected void handle() {
        if (!isInExperiment()) {
            return;
        }
        // This runs for every enrolled user, so an inactive experiment writes false and turns the
        // feature off.
        countSettings.topAppsNotificationExperimentEnabled().set(isExperimentActive());
        QEExperimentParam thresholdParam = getParams().get("threshold");
        // one_time_threshold is read only when threshold is present. Either value, if present but
        // not an integer, throws NumberFormatException.
        if (thresholdParam != null) {
            countSettings.topAppsNotificationThreshold().set(Integer.parseInt(thresholdParam.getValue()));
            QEExperimentParam oneTimeThresholdParam = getParams().get("one_time_threshold");
            if (oneTimeThresholdParam != null) {
                countSettings.topAppsNotificationOneTimeThreshold().set(Integer.parseInt(oneTimeThresholdParam.getValue()));
            }
        }
    }

    public static void logExposure(OneTimeExecutor oneTimeExecutor, final ExperimentStorage storage) {
        // OneTimeExecutor receives this key together with the task. Renaming the key would let the
        // task run again for users whose exposure was already logged.
        oneTimeExecutor.executeIfNeverExecutedBefore("log_top_apps_notification_experiment_exposure", new Runnable() {
            @Override
            public void run() {
                CountExperimentFactory.CountExperimentDescriptor experimentDescriptor = CountExperimentFactory.CountExperimentDescriptor.acount_top_apps_notification;
                Optional<QEExperiment> experiment = storage.getExperiment(experimentDescriptor);
                // Nothing is logged when the storage has no experiment for this descriptor.
                if (experiment.isPresent()) {
                    experiment.get().logExposureToBothInfras(9, EXPERIMENT_START_DATE);
                }
            }
        }
        );
    }

}
