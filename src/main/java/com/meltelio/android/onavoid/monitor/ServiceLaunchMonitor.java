package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.settings.Options;
import com.meltelio.android.common.utils.DateUtils;

import dagger.Lazy;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class ServiceLaunchMonitor {

	/**
	 * Lazy, so settings and the event store are created on first use rather than when this monitor
	 * is built.
	 */
	private final Lazy<CountSettings> settings;
	private final Lazy<Eventer> eventer;
	
	@Inject
	public ServiceLaunchMonitor(Lazy<CountSettings> settings, Lazy<Eventer> eventer) {
		super();
		this.settings = settings;
		this.eventer = eventer;
	}



	/**
	 * Monitors how many times the service is launched per day, so
	 * once it crashes for some unknown reason we can show the ongoing notification
	 */
	public void monitorServiceLaunchFrequency() {
		eventer.get().addEvent("service_started");
		// Once the ongoing notification has been seen, only the service_started event is logged
		// and counting stops.
		if (!settings.get().hasSeenOngoingNotification().get()) {
			Options.Option<DateTime> lastLaunch = settings.get().serviceLastLaunchDateTime();
			Options.AlwaysAvailableOption<Integer> serviceDailyLaunchCount = settings.get().serviceDailyLaunchCount();
			if (lastLaunch.get().isPresent() && DateUtils.isSameDay(DateTime.now().toDate(), lastLaunch.get().get().toDate())) {
				Integer currentServiceLaunchCount = serviceDailyLaunchCount.get() + 1;
				serviceDailyLaunchCount.set(currentServiceLaunchCount);
				// The service was started CUTOFF times in one day,
				// which is treated as it having crashed mid-way.
				final int CUTOFF = 30;
				// Uses == rather than >=, so each day triggers at most once, exactly on the 30th
				// launch.
				if (currentServiceLaunchCount == CUTOFF) {
					eventer.get().addEvent("services_crashes_exceeded_daily_count");
					final Options.AlwaysAvailableOption<Integer> crashesExceededDaysCount = settings.get().serviceCrashesExceededDaysCount();
					final Integer daysCount = crashesExceededDaysCount.get() + 1;
					crashesExceededDaysCount.set(daysCount);
					// If we've exceeded the daily cutoff on several days, show the notification
					final int CUTOFF_DAYS_COUNT = 3;
					// The day counter is never reset here, so the notification is switched on
					// exactly on the third qualifying day, which need not be consecutive.
					if (daysCount == CUTOFF_DAYS_COUNT) {
						eventer.get().addEvent("notification_on_because_service_crashes");
                        settings.get().showOngoingNotification().set(true);
					}
				}
			} else {
				// The saved time is either not set or otherwise stale.
				if (!settings.get().serviceFirstEverLaunchDateTime().get().isPresent()) {
					settings.get().serviceFirstEverLaunchDateTime().set(DateTime.now());
				}
				// A launch on a new day restarts the daily count at 1 and moves the stored date to
				// now.
				lastLaunch.set(DateTime.now());
				serviceDailyLaunchCount.set(1);
			}
		}
	}

}
