package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.service.experiment.QEExperiment;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import javax.inject.Inject;

/**
 * A QE experiment of this app: handling it may change the app's settings. The settings are
 * injected and, being transient, never stored with the experiment.
 */
public class CountQEExperiment extends QEExperiment {
    /**
     * Null until injection runs, and again after the experiment is read back, since transient
     * fields aren't restored.
     */
    @Inject transient CountSettings countSettings;
}
