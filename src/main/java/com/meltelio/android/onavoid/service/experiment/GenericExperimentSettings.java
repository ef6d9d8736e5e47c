/*
 * Experiment that injects a SettingsProvider and copies boolean values from its data map into the
 * matching settings. Each SettingsProvider.Setting whose name is a key in the data is checked, and
 * only true or false values, in any letter case, are applied.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.service.experiment.GenericExperiment;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.api.SettingsProvider;

import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Generic experiment that only changes settings.
 */
public class GenericExperimentSettings extends GenericExperiment {

    @Inject
    SettingsProvider settingsProvider;

    GenericExperimentSettings(int id, String name, int group, String groupName,
                              DateTime startDate, Map<String, String> data) {
        super(id, name, group, groupName, startDate, data);
    }

    @Override
    protected void onHandle() {
        // Must come before setSettings, which reads settingsProvider.
        DaggerInjector.inject(this);
        Logger.dfmt("Settings to be changed: %s", data);
        setSettings();
    }

    /**
     * Set the specified settings.
     */
    private void setSettings() {
        for (SettingsProvider.Setting setting : SettingsProvider.Setting.values()) {
            if (data.containsKey(setting.toString())) {
                // Lowercasing lets TRUE or False match. Values such as yes or 1 are skipped
                // without any log, and data keys that name no Setting are never read.
                String value = data.get(setting.toString()).toLowerCase();
                if (value.equals(Boolean.FALSE.toString().toLowerCase()) ||
                        value.equals(Boolean.TRUE.toString().toLowerCase())) {
                    settingsProvider.getBooleanOption(setting).set(Boolean.valueOf(value));
                }
            }
        }
    }

}
