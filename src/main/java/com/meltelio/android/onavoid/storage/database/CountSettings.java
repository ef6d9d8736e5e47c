package com.meltelio.android.onavoid.storage.database;

import android.content.Context;

import com.google.common.base.Optional;
import com.meltelio.storage.settings.Options;
import com.meltelio.storage.settings.SimpleOption;
import com.meltelio.storage.settings.SimpleOptionFactory;

import java.util.concurrent.Executors;

import org.joda.time.DateTime;

/**
 * The app's own settings, one SharedPreferences key each, beside the library's CommonSettings in
 * the same "settings" file. Options that always answer fill in (and store) their default on the
 * first read.
 */
public class CountSettings {
    /**
     * Shared with CommonSettings, so keys here must not collide with the library's.
     */
    public static final String SETTINGS_FILE = "settings";

    private final SimpleOption<String> dataPlan;
    private final SimpleOption<String> domesticDataPlanCycleStartDate;

    private final Options.AlwaysAvailableOption<Boolean> showOngoingNotification;
    private final Options.AlwaysAvailableOption<Boolean> hasSeenOngoingNotification;
    private final Options.AlwaysAvailableOption<Boolean> warnAboutThresholdEnabled;
    private final Options.AlwaysAvailableOption<Integer> warnThreshold;
    private final Options.AlwaysAvailableOption<Boolean> optOutOfResearch;
    private final Options.AlwaysAvailableOption<Boolean> lowResourcesModeExperiment;
    private final Options.AlwaysAvailableOption<Boolean> topAppsWeeklyEnabled;
    private final Options.AlwaysAvailableOption<Boolean> topAppsNotificationExperimentEnabled;
    /**
     * Plain Options have no default: get() is absent until a value has been set.
     */
    private final Options.Option<Integer> topAppsNotificationThreshold;
    private final Options.Option<Integer> topAppsNotificationOneTimeThreshold;
    private final Options.Option<DateTime> topAppsWeeklyLastShown;
    private final Options.Option<DateTime> topAppsNotificationOneTimeLastShown;
    private final Options.Option<DateTime> lastTimeWarnedAboutThreshold;
    private final Options.Option<DateTime> serviceLastLaunchDateTime;
    private final Options.Option<DateTime> serviceFirstEverLaunchDateTime;
    private final Options.AlwaysAvailableOption<Integer> serviceDailyLaunchCount;
    private final Options.AlwaysAvailableOption<Integer> serviceCrashesExceededDaysCount;
    private final Options.AlwaysAvailableOption<Boolean> hasSeenDataWaitingNotification;
    private final Options.AlwaysAvailableOption<Boolean> dataWaitingNotificationExperimentEnabled;
    private final Options.AlwaysAvailableOption<Boolean> lastKnownRoamingStatusIsOn;
    private final Options.AlwaysAvailableOption<DateTime> lastTimeDismissedUsageStatsMegaphone;
    private final Options.AlwaysAvailableOption<Boolean> seenMainActivityNuxDialogs;
    private final Options.AlwaysAvailableOption<Boolean> shouldShowUpgradeWelcomeDialog;
    private final Options.AlwaysAvailableOption<Boolean> appWatchWidgetEnabled;
    private final Options.AlwaysAvailableOption<Boolean> liveWidgetEnabled;

    public CountSettings(Context context) {
        // Each CountSettings makes its own single-thread executor, so separate instances don't
        // share one.
        SimpleOptionFactory factory = new SimpleOptionFactory(
                context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE), Executors.newSingleThreadExecutor());

        // Each string is the SharedPreferences key. Renaming one leaves the stored value behind
        // under the old key.
        dataPlan = factory.createStringOption("data_plan");
        domesticDataPlanCycleStartDate = factory.createStringOption("domestic_data_plan_cycle_start_date");
        // withDefault options answer even before anything is stored; the default is the second
        // argument.
        showOngoingNotification = withDefault(factory.createBooleanOption("show_ongoing_notification"), false);
        hasSeenOngoingNotification = withDefault(factory.createBooleanOption("has_seen_ongoing_notification"), false);
        warnAboutThresholdEnabled = withDefault(factory.createBooleanOption("warn_about_threshold_enabled"), true);
        // With a 2 GB cap, 75 means the warning comes at 1.5 GB.
        warnThreshold = withDefault(factory.createIntegerOption("warn_threshold"), 75);
        optOutOfResearch = withDefault(factory.createBooleanOption("opt_out_of_research"), false);
        lowResourcesModeExperiment = withDefault(factory.createBooleanOption("low_resources_mode_experiment"), false);
        topAppsWeeklyEnabled = withDefault(factory.createBooleanOption("top_apps_weekly_enabled"), true);
        topAppsNotificationExperimentEnabled = withDefault(factory.createBooleanOption("top_apps_notification_experiment_enabled"), false);
        topAppsNotificationThreshold = factory.createIntegerOption("top_apps_notification_threshold");
        topAppsNotificationOneTimeThreshold = factory.createIntegerOption("top_apps_notification_one_time_threshold");
        topAppsWeeklyLastShown = factory.createDateTimeOption("top_apps_weekly_last_shown");
        topAppsNotificationOneTimeLastShown = factory.createDateTimeOption("top_apps_notification_one_time_last_shown");
        lastTimeWarnedAboutThreshold = factory.createDateTimeOption("last_time_warned_about_threshold");
        serviceLastLaunchDateTime = factory.createDateTimeOption("service_last_launch_date_time");
        serviceFirstEverLaunchDateTime = factory.createDateTimeOption("service_first_ever_launch_date_time");
        // Counters start from 0.
        serviceDailyLaunchCount = withDefault(factory.createIntegerOption("service_daily_launch_count"), 0);
        serviceCrashesExceededDaysCount = withDefault(factory.createIntegerOption("service_crashes_exceeded_days_count"), 0);
        hasSeenDataWaitingNotification = withDefault(factory.createBooleanOption("has_seen_data_waiting_notification"), false);
        dataWaitingNotificationExperimentEnabled = withDefault(factory.createBooleanOption("data_waiting_notification_experiment_enabled"), false);
        lastKnownRoamingStatusIsOn = withDefault(factory.createBooleanOption("last_known_roaming_status_is_on"), false);
        // DateTime(0) is the epoch, earlier than any real dismissal.
        lastTimeDismissedUsageStatsMegaphone = withDefault(factory.createDateTimeOption("last_time_dismissed_usage_stats_megaphone"), new DateTime(0));
        seenMainActivityNuxDialogs = withDefault(factory.createBooleanOption("seen_main_activity_nux_dialogs"), false);
        shouldShowUpgradeWelcomeDialog = withDefault(factory.createBooleanOption("should_show_upgrade_welcome_dialog"), true);
        appWatchWidgetEnabled = withDefault(factory.createBooleanOption("app_watch_widget_enabled"), false);
        liveWidgetEnabled = withDefault(factory.createBooleanOption("live_widget_enabled"), false);
    }

    private static <T> Options.AlwaysAvailableOption<T> withDefault(Options.Option<T> option, final T defaultValue) {
        return new Options.SynchronizedAlwaysAvailableOptionWrapper<T>(option) {
            @Override
            protected T defaultValue() {
                return defaultValue;
            }
        };
    }

    /**
     * The domestic data plan, as DataPlan.toJson() wrote it.
     */
    public Options.ClearableOption<String> dataPlan() {
        return dataPlan;
    }

    /**
     * Start of the legacy plan's billing cycle; until one is set, the first of the current month.
     */
    public Options.AlwaysAvailableOption<DateTime> domesticDataPlanCycleStartDate() {
        // A new wrapper on each call. It keeps no state of its own, so holding one is the same as
        // calling again.
        return new Options.AlwaysAvailableOption<DateTime>() {
            @Override
            public DateTime get() {
                // Stored as DateTime.toString() (ISO 8601 with offset) and read back with
                // DateTime.parse; a string that parse can't read throws.
                Optional<String> stored = domesticDataPlanCycleStartDate.get();
                // The default is computed on each read and never stored, so it moves with the
                // month: a read on 17 March gives 1 March 00:00 in the default time zone.
                return stored.isPresent() ? DateTime.parse(stored.get())
                        : DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
            }

            @Override
            public void set(DateTime value) {
                domesticDataPlanCycleStartDate.set(value.toString());
            }
        };
    }

    /**
     * The legacy start date as it is stored, for the data plan migration.
     */
    public Optional<String> domesticDataPlanCycleStartDateLegacy() {
        // Absent means no start date was ever set, which the wrapper above hides behind its
        // default.
        return domesticDataPlanCycleStartDate.get();
    }

    public Options.AlwaysAvailableOption<Boolean> showOngoingNotification() {
        return showOngoingNotification;
    }

    public Options.AlwaysAvailableOption<Boolean> hasSeenOngoingNotification() {
        return hasSeenOngoingNotification;
    }

    public Options.AlwaysAvailableOption<Boolean> warnAboutThresholdEnabled() {
        return warnAboutThresholdEnabled;
    }

    /**
     * Percentage of the plan's cap at which the user is warned.
     */
    public Options.AlwaysAvailableOption<Integer> warnThreshold() {
        return warnThreshold;
    }

    public Options.AlwaysAvailableOption<Boolean> optOutOfResearch() {
        return optOutOfResearch;
    }

    public Options.AlwaysAvailableOption<Boolean> lowResourcesModeExperiment() {
        return lowResourcesModeExperiment;
    }

    public Options.AlwaysAvailableOption<Boolean> topAppsWeeklyEnabled() {
        return topAppsWeeklyEnabled;
    }

    public Options.AlwaysAvailableOption<Boolean> topAppsNotificationExperimentEnabled() {
        return topAppsNotificationExperimentEnabled;
    }

    public Options.Option<Integer> topAppsNotificationThreshold() {
        return topAppsNotificationThreshold;
    }

    public Options.Option<Integer> topAppsNotificationOneTimeThreshold() {
        return topAppsNotificationOneTimeThreshold;
    }

    public Options.Option<DateTime> topAppsWeeklyLastShown() {
        return topAppsWeeklyLastShown;
    }

    public Options.Option<DateTime> topAppsNotificationOneTimeLastShown() {
        return topAppsNotificationOneTimeLastShown;
    }

    public Options.Option<DateTime> lastTimeWarnedAboutThreshold() {
        return lastTimeWarnedAboutThreshold;
    }

    public Options.Option<DateTime> serviceLastLaunchDateTime() {
        return serviceLastLaunchDateTime;
    }

    public Options.Option<DateTime> serviceFirstEverLaunchDateTime() {
        return serviceFirstEverLaunchDateTime;
    }

    public Options.AlwaysAvailableOption<Integer> serviceDailyLaunchCount() {
        return serviceDailyLaunchCount;
    }

    public Options.AlwaysAvailableOption<Integer> serviceCrashesExceededDaysCount() {
        return serviceCrashesExceededDaysCount;
    }

    public Options.AlwaysAvailableOption<Boolean> hasSeenDataWaitingNotification() {
        return hasSeenDataWaitingNotification;
    }

    public Options.AlwaysAvailableOption<Boolean> dataWaitingNotificationExperimentEnabled() {
        return dataWaitingNotificationExperimentEnabled;
    }

    public Options.AlwaysAvailableOption<Boolean> lastKnownRoamingStatusIsOn() {
        return lastKnownRoamingStatusIsOn;
    }

    public Options.AlwaysAvailableOption<DateTime> lastTimeDismissedUsageStatsMegaphone() {
        return lastTimeDismissedUsageStatsMegaphone;
    }

    public Options.AlwaysAvailableOption<Boolean> seenMainActivityNuxDialogs() {
        return seenMainActivityNuxDialogs;
    }

    public Options.AlwaysAvailableOption<Boolean> shouldShowUpgradeWelcomeDialog() {
        return shouldShowUpgradeWelcomeDialog;
    }

    public Options.AlwaysAvailableOption<Boolean> appWatchWidgetEnabled() {
        return appWatchWidgetEnabled;
    }

    public Options.AlwaysAvailableOption<Boolean> liveWidgetEnabled() {
        return liveWidgetEnabled;
    }
}
