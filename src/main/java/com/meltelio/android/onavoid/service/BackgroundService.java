package com.meltelio.android.onavoid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.monitor.AppInstallationRecorder;
import com.meltelio.android.onavoid.monitor.NetworkStateMonitor;
import com.meltelio.android.onavoid.monitor.PackageInstallationReceiver;
import com.meltelio.android.onavoid.monitor.RoamingStatusListener;
import com.meltelio.android.onavoid.monitor.ServiceLaunchMonitor;
import com.meltelio.android.onavoid.monitor.SystemTrafficMonitor;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler;
import com.meltelio.android.onavoid.utils.MeltelioNotificationManager;
import com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler;
import com.meltelio.android.onavoid.widget.handlers.WidgetUtils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * The app's long-running service. It owns the traffic monitor (sampling the device's traffic into
 * the traffic tables through its differ and logger), the watchdogs that listen to its diffs, the
 * network state monitor, and the roaming and package listeners. Started by the app, the boot
 * receiver, the widgets and the screens; the extra "LoadedOnBoot" says the device was just booted,
 * "RefreshDataPlan" asks for the traffic counted so far to be written out now.
 */
public class BackgroundService extends Service {

    /**
     * The monitor thread never ends, so the monitors are started once per process, not once per
     * service instance.
     */
    private static boolean monitorsStarted = false;

    @Inject SystemTrafficMonitor systemTrafficMonitor;
    @Inject ServiceLaunchMonitor serviceLaunchMonitor;
    @Inject RoamingStatusListener roamingStatusListener;
    @Inject PackageInstallationReceiver packageInstallationReceiver;
    @Inject AppInstallationRecorder appInstallationRecorder;
    @Inject HardCodedAppProfileProvider hardCodedAppProfileProvider;
    @Inject SharedUidProcessStatsBundler bundler;
    @Inject ProcessUtils processUtils;
    @Inject ListeningExecutorService executorService;
    @Inject Bus bus;
    @Inject DataPlanStatusProvider dataPlanStatusProvider;
    @Inject CountSettings countSettings;
    @Inject Eventer eventer;

    /**
     * The traffic counted so far is logged under the plan that was active while it was used.
     */
    public static void onDataPlanChanged(Context context) {
        // This goes through onStartCommand, which also starts the monitors if they are not yet
        // running.
        context.startService(new Intent(context, BackgroundService.class).putExtra("RefreshDataPlan", true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceContext.set(this);
        // The injected fields are null until this line; onStartCommand relies on them.
        DaggerInjector.inject(this);
        serviceLaunchMonitor.monitorServiceLaunchFrequency();
        // Counts every creation, including restarts of the sticky service by the system.
        SystemRepository.getInstance(this).incNumStarts();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.dfmt("intent=%s", intent);
        // The system restarts a sticky service with a null intent.
        boolean loadedOnBoot = intent != null && intent.getBooleanExtra("LoadedOnBoot", false);
        if (loadedOnBoot) {
            SystemRepository.getInstance(this).incNumStartsOnBoot();
        }
        // Runs on every start, but only the first start in the process does anything, so
        // LoadedOnBoot matters only when it arrives with that first start.
        startMonitorsIfNotStarted(loadedOnBoot);
        if (intent != null && intent.getBooleanExtra("RefreshDataPlan", false)) {
            TrafficLogger.sendRefreshCommand(this);
        }
        if (intent != null && intent.hasExtra("AppWidgetMessage")) {
            WidgetUtils.handleWidgetMessage(intent);
        }
        // Sticky, so the system restarts the service and the monitors after the process is killed;
        // that restart carries no extras.
        return START_STICKY;
    }

    private synchronized void startMonitorsIfNotStarted(boolean deviceWasJustBooted) {
        if (monitorsStarted) {
            return;
        }
        // Set before the work below, so an exception partway through is not retried until the
        // process starts again.
        monitorsStarted = true;
        SystemRepository repository = SystemRepository.getInstance(this);

        // Just after boot every process's counters started at zero, so a process seen for the
        // first time is counted from zero.
        systemTrafficMonitor.setDiffer(new SystemTrafficDiffer(this, deviceWasJustBooted, bundler,
                executorService, processUtils));
        // The listeners are added before the thread starts, so they receive the first diff.
        systemTrafficMonitor.addDiffListeners(
                new AppTrafficWatchdog(this, repository, AppProfileTable.getInstance(this),
                        hardCodedAppProfileProvider),
                new AppKillerWatchdog(this, repository),
                DaggerInjector.graph().get(LiveUsageWidgetHandler.class));
        // This thread never ends.
        new Thread(systemTrafficMonitor, "SystemTrafficMonitor").start();

        NetworkStateMonitor networkStateMonitor = new NetworkStateMonitor(this);
        // The traffic monitor is told about network changes.
        networkStateMonitor.addListener(systemTrafficMonitor);
        networkStateMonitor.addListener(new RoamingWatchdog(repository, dataPlanStatusProvider));
        // The listeners are added before monitoring starts, so none of them misses the first
        // change.
        networkStateMonitor.startMonitoring();

        roamingStatusListener.register(this);
        packageInstallationReceiver.register(this);
        bus.register(appInstallationRecorder);
        // The ongoing, the data-waiting and the usage-warning notifications follow each refresh of
        // the counted traffic.
        bus.register(DataUsagePersistentNotifier.create(this));
        bus.register(new DataWaitingNotifier(this, countSettings, eventer));
        bus.register(new DataPlanWatchdog(this, dataPlanStatusProvider, countSettings,
                new MeltelioNotificationManager(this)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }
}
