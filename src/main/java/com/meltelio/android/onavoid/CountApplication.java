package com.meltelio.android.onavoid;

import android.app.AlarmManager;
import android.content.Intent;

import com.facebook.common.build.config.BuildConfig;
import com.meltelio.android.bugreporter.extras.DefaultFlytrapExtras;
import com.meltelio.android.common.ACRAHelper;
import com.meltelio.android.common.CommonModule;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.MeltelioBaseApplication;
import com.meltelio.android.common.bugreporter.BugReporterModule;
import com.meltelio.android.common.client.ConfigChangeUploaderService;
import com.meltelio.android.common.receivers.RepeatingAlarmSchedulerReceiver;
import com.meltelio.android.common.service.PingIntentService;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.api.ApisModule;
import com.meltelio.android.onavoid.client.ClientModule;
import com.meltelio.android.onavoid.client.CountRegistrationService;
import com.meltelio.android.onavoid.gui.GuiModule;
import com.meltelio.android.onavoid.gui.LegacyScreensModule;
import com.meltelio.android.onavoid.gui.MainScreenModule;
import com.meltelio.android.onavoid.receivers.RepeatingAlarmScheduler;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.service.CountPingIntentService;
import com.meltelio.android.onavoid.service.TableSyncSchedulerService;
import com.meltelio.android.onavoid.service.UserAwareEventNotifier;
import com.meltelio.android.onavoid.service.experiment.CountExperimentIntentService;
import com.meltelio.android.onavoid.service.experiment.TopAppsWeeklyNotificationService;
import com.meltelio.android.onavoid.storage.database.UiEventTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.traffic.TrafficModule;
import com.meltelio.android.onavoid.utils.CountEventsFilter;
import com.meltelio.android.onavoid.utils.DefaultExceptionHandler;
import com.meltelio.android.onavoid.widget.WidgetModule;

import dagger.ObjectGraph;

/**
 * The app's Application: crash reporting first, then the constants and the Dagger graph, then
 * the parts that run in the background.
 */
public class CountApplication extends MeltelioBaseApplication {

    @Override
    public void onCreate() {
        // Called before super.onCreate(), so crash reporting is in place before anything the base
        // class starts.
        ACRAHelper.init(this, isInternalBuild(), AppConsts.FLYTRAP_FACEBOOK_APP_ID, AppConsts.APP_NAME);
        super.onCreate();
    }

    @Override
    protected void initFirst() {
        ServiceContext.set(this);
        // Set before the graph is built, because CountModule.provideAppConsts() returns
        // AppConsts.getInstance().
        com.meltelio.android.common.AppConsts.setInstance(new AppConsts());
        ObjectGraph graph = ObjectGraph.create(
                new GuiModule(),
                new MainScreenModule(),
                new LegacyScreensModule(),
                new CommonModule(this, new CountEventsFilter()),
                new TrafficModule(),
                new ApisModule(),
                new BugReporterModule(new DefaultFlytrapExtras()),
                new ClientModule(),
                new WidgetModule(),
                new CountModule(this));
        // The graph is set before injectStatics() and inject(this), so anything those injections
        // run that asks DaggerInjector finds it. Static injection covers DataPlan, which
        // ApisModule's adapter lists for it.
        DaggerInjector.setGraph(graph);
        graph.injectStatics();
        DaggerInjector.inject(this);
    }

    @Override
    protected void initLast() {
        // Uncaught exceptions and UI events are kept in the app's tables.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this,
                SystemRepository.getInstance(this)));
        UiEventLogger.configureTable(UiEventTable.getInstance(this));
        // Traffic monitoring: the service samples the device's traffic per app into the tables.
        startService(new Intent(this, BackgroundService.class));
        // The server jobs: registration until it goes through, then the sync, ping, experiments
        // and event alarms, and the config changes still queued.
        startService(new Intent(this, CountRegistrationService.class));
        // Registration is also started directly above, so the first attempt does not wait for the
        // hourly alarm.
        RepeatingAlarmSchedulerReceiver.schedule(this, CountRegistrationService.class, "registration",
                AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR);
        // scheduleIfMissing leaves an alarm that is already set, so a restart of the app does not
        // reset the sync schedule.
        TableSyncSchedulerService.alarmHelper(this, TableSyncSchedulerService.class).scheduleIfMissing();
        RepeatingAlarmSchedulerReceiver.schedule(this, CountPingIntentService.class, "ping",
                PingIntentService.EXTREME_PING_INTERVAL.getMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        RepeatingAlarmSchedulerReceiver.schedule(this, CountExperimentIntentService.class, "experiments",
                AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HOUR);
        UserAwareEventNotifier.startRepeating(this);
        // The data-left widget's refresh, and the weekly top-apps notification, which shows only in
        // its Sunday window.
        RepeatingAlarmScheduler.scheduleAll(this);
        RepeatingAlarmSchedulerReceiver.schedule(this,
                TopAppsWeeklyNotificationService.class, "top_apps_weekly",
                AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR);
        // Runs last, after the services and alarms above are set up.
        ConfigChangeUploaderService.attemptToUpload(this);
    }

    @Override
    protected boolean isInternalBuild() {
        // This flag is also passed to ACRAHelper.init in onCreate.
        return BuildConfig.INTERNAL;
    }

    @Override
    protected boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }
}
