package com.meltelio.android.onavoid;

import com.facebook.common.build.config.BuildConfig;
import com.meltelio.android.common.ACRAHelper;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.MeltelioBaseApplication;
import com.meltelio.android.common.service.ServiceContext;

import dagger.ObjectGraph;

/**
 * The app's Application: crash reporting first, then the constants and the Dagger graph, then
 * the parts that run in the background.
 */
public class CountApplication extends MeltelioBaseApplication {

    @Override
    public void onCreate() {
        ACRAHelper.init(this, isInternalBuild(), AppConsts.FLYTRAP_FACEBOOK_APP_ID, AppConsts.APP_NAME);
        super.onCreate();
    }

    @Override
    protected void initFirst() {
        ServiceContext.set(this);
        com.meltelio.android.common.AppConsts.setInstance(new AppConsts());
        ObjectGraph graph = ObjectGraph.create(
                new com.meltelio.android.onavoid.gui.GuiModule(),
                new com.meltelio.android.onavoid.gui.MainScreenModule(),
                new com.meltelio.android.onavoid.gui.LegacyScreensModule(),
                new com.meltelio.android.common.CommonModule(this, new com.meltelio.android.onavoid.utils.CountEventsFilter()),
                new com.meltelio.android.onavoid.traffic.TrafficModule(),
                new com.meltelio.android.onavoid.api.ApisModule(),
                new com.meltelio.android.common.bugreporter.BugReporterModule(new com.meltelio.android.bugreporter.extras.DefaultFlytrapExtras()),
                new com.meltelio.android.onavoid.client.ClientModule(),
                new com.meltelio.android.onavoid.widget.WidgetModule(),
                new CountModule(this));
        DaggerInjector.setGraph(graph);
        graph.injectStatics();
        DaggerInjector.inject(this);
    }

    @Override
    protected void initLast() {
        // Uncaught exceptions and UI events are kept in the app's tables.
        Thread.setDefaultUncaughtExceptionHandler(new com.meltelio.android.onavoid.utils.DefaultExceptionHandler(this,
                com.meltelio.android.onavoid.storage.repository.SystemRepository.getInstance(this)));
        com.meltelio.android.common.utils.UiEventLogger.configureTable(
                com.meltelio.android.onavoid.storage.database.UiEventTable.getInstance(this));
        // Traffic monitoring: the service samples the device's traffic per app into the tables.
        startService(new android.content.Intent(this, com.meltelio.android.onavoid.service.BackgroundService.class));
        // The server jobs: registration until it goes through, then the sync, ping, experiments
        // and event alarms, and the config changes still queued.
        startService(new android.content.Intent(this, com.meltelio.android.onavoid.client.CountRegistrationService.class));
        com.meltelio.android.common.receivers.RepeatingAlarmSchedulerReceiver.schedule(this,
                com.meltelio.android.onavoid.client.CountRegistrationService.class, "registration",
                android.app.AlarmManager.INTERVAL_HOUR, android.app.AlarmManager.INTERVAL_HOUR);
        com.meltelio.android.onavoid.service.TableSyncSchedulerService.alarmHelper(this,
                com.meltelio.android.onavoid.service.TableSyncSchedulerService.class).scheduleIfMissing();
        com.meltelio.android.common.receivers.RepeatingAlarmSchedulerReceiver.schedule(this,
                com.meltelio.android.onavoid.service.CountPingIntentService.class, "ping",
                com.meltelio.android.common.service.PingIntentService.EXTREME_PING_INTERVAL.getMillis(),
                android.app.AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        com.meltelio.android.common.receivers.RepeatingAlarmSchedulerReceiver.schedule(this,
                com.meltelio.android.onavoid.service.experiment.CountExperimentIntentService.class, "experiments",
                android.app.AlarmManager.INTERVAL_DAY, android.app.AlarmManager.INTERVAL_HOUR);
        com.meltelio.android.onavoid.service.UserAwareEventNotifier.startRepeating(this);
        // The data-left widget's refresh, and the weekly top-apps notification, which shows only in
        // its Sunday window.
        com.meltelio.android.onavoid.receivers.RepeatingAlarmScheduler.scheduleAll(this);
        com.meltelio.android.common.receivers.RepeatingAlarmSchedulerReceiver.schedule(this,
                com.meltelio.android.onavoid.service.experiment.TopAppsWeeklyNotificationService.class, "top_apps_weekly",
                android.app.AlarmManager.INTERVAL_HOUR, android.app.AlarmManager.INTERVAL_HOUR);
        com.meltelio.android.common.client.ConfigChangeUploaderService.attemptToUpload(this);
    }

    @Override
    protected boolean isInternalBuild() {
        return BuildConfig.INTERNAL;
    }

    @Override
    protected boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }
}
