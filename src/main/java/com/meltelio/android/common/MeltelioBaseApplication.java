package com.meltelio.android.common;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.meltelio.android.common.utils.BaseLog;
import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.common.utils.JdkBasedTimeZoneProvider;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.OneTimeExecutor;

import javax.inject.Inject;

/**
 * This is the base application of all meltelio apps.
 */
public abstract class MeltelioBaseApplication extends Application {
	private static boolean initialized = false;

	@Inject OneTimeExecutor oneTimeExecutor;
	@Inject InstallUtils installUtils;

    /**
     * The property must be set before Joda-Time first loads its zone provider, so this runs at the
     * earliest application hook.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Make Joda-Time use the JDK time zone data.
        System.setProperty(
                "org.joda.time.DateTimeZone.Provider",
                JdkBasedTimeZoneProvider.class.getCanonicalName());
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // If this check fails then it's likely that ACRAHelper.init() was not called,
        // i.e. that your Application.onCreate() runs on a different branch depending
        // on debug vs. release. In any case, it's important that you do initialize ACRA,
        // otherwise any app-breaking bug in your app could go unnoticed.
        // If for some reason you really can't report any crash, call
        // ACRAHelper.allowNoCrashReporting() before your call to super.
        ACRAHelper.verifyInitialized();

        // Started before super.onCreate so launch time covers framework startup.
        AppLaunchTiming.launched();
		Logger.d("started");
        super.onCreate();

		// StrictMode is on only when the build is both debug and internal.
		if (isDebugBuild() && isInternalBuild()) {
			Logger.d("strict mode on");
			StrictMode.enableDefaults();
		} else {
			Logger.dfmt("strict mode off, debug=%s, internal=%s", isDebugBuild(), isInternalBuild());
		}

		init();
		Logger.d("finished");
	}

	protected void init() {
		Logger.d("started");
		// The static flag keeps this body to one run per process even if init is called again;
		// BugSenseHelper.init would throw on a second run.
		if (!initialized) {
			initialized = true;
			BaseLog.updateProcessName(this);
            // initFirst must set up the Dagger graph and identity that updatePublicId and BugSense
            // need.
            initFirst();
            ACRAHelper.updatePublicId();
            BugSenseHelper.init(this);

            // The key makes this run only on the first launch ever, not on every start.
            oneTimeExecutor.executeIfNeverExecutedBefore("notify_installer", new Runnable() {
                @Override
                public void run() {
                    installUtils.fireInstallationSourceEvent();
                }
            });

            initLast();

            Logger.d("finished");
		}
	}

    protected abstract void initFirst();
    protected abstract void initLast();

    protected abstract boolean isInternalBuild();
	protected abstract boolean isDebugBuild();
}
