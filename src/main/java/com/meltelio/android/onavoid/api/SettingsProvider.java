/*
 * Gives one entry point for boolean user settings. Each Setting constant is mapped to an
 * always-available option held by either SystemRepository or CountSettings. getBooleanOption picks
 * the backing store through a switch, and warnThreshold exposes the single integer option. Both
 * collaborators arrive through the injected constructor, and no state is kept beyond them.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.storage.settings.Options;

import javax.inject.Inject;

public class SettingsProvider {
    /**
     * Each constant needs a matching case in getBooleanOption; a constant without one reaches the
     * RuntimeException there instead of returning an option.
     */
    public enum Setting {
        OngoingNotification,
        DataCapOverrunNotification,
        DataThresholdNotification,
        AppInstallationNotification,
        OptOutOfResearch,
        LowResourceMode,
        TopAppsWeeklyNotificationExperiment
    };

    private final SystemRepository systemRepository;
    private final CountSettings countSettings;

    @Inject
    public SettingsProvider(SystemRepository systemRepository,
                            CountSettings countSettings) {
        this.systemRepository = systemRepository;
        this.countSettings = countSettings;
    }

    public Options.AlwaysAvailableOption<Boolean> getBooleanOption(Setting settingName) {
        // A null settingName makes the enum switch throw NullPointerException before any case is
        // tried.
        switch (settingName) {
            case OngoingNotification:
                return countSettings.showOngoingNotification();
            case DataCapOverrunNotification:
                // Two of the seven settings come from SystemRepository: this one and
                // AppInstallationNotification. The other five come from CountSettings.
                return systemRepository.warnAboutTimeAndCapOverrunEnabled();
            case AppInstallationNotification:
                return systemRepository.appInstallationNotificationEnabled();
            case DataThresholdNotification:
                return countSettings.warnAboutThresholdEnabled();
            case OptOutOfResearch:
                return countSettings.optOutOfResearch();
            case LowResourceMode:
                return countSettings.lowResourcesModeExperiment();
            case TopAppsWeeklyNotificationExperiment:
                return countSettings.topAppsWeeklyEnabled();
        }
        // Reached only when the switch has no case for the constant, since every case returns.
        throw new RuntimeException("Setting " + settingName + " isn't a known boolean option");
    }

    /**
     * The integer counterpart to getBooleanOption, read from CountSettings.
     */
    public Options.AlwaysAvailableOption<Integer> warnThreshold() {
        return countSettings.warnThreshold();
    }
}
