package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.api.SettingsProvider;

import java.util.Map;

import javax.inject.Inject;

/**
 * Experiment that only changes settings: each boolean setting its data names is set to "true" or
 * "false" (any case); other keys and values are ignored.
 */
public class ExperimentSettings extends Experiment {

    @Inject SettingsProvider settingsProvider;

    protected ExperimentSettings(String name, String group, Map<String, String> data) {
        super(name, group, data);
    }

    @Override
    protected void onHandle() {
        DaggerInjector.inject(this);
        Logger.dfmt("Settings to be changed: %s", data);
        for (SettingsProvider.Setting setting : SettingsProvider.Setting.values()) {
            String value = data.containsKey(setting.toString()) ? data.get(setting.toString()).toLowerCase() : "";
            if (value.equals("true") || value.equals("false")) {
                settingsProvider.getBooleanOption(setting).set(Boolean.valueOf(value));
            }
        }
    }
}
