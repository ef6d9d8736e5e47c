/*
 * Background service that decides, for each intent it receives, whether to show the weekly top
 * apps notification. onCreate injects its dependencies. onHandleIntent first checks the Sunday
 * time window and fixes the last-week interval. It then runs the spacing checks in
 * shouldShowNotification and logs experiment exposure. The notification is shown, and its time
 * recorded, only when the experiment flag and the weekly setting are both enabled.
 */
package com.meltelio.android.onavoid.service.experiment;

import android.app.IntentService;
import android.content.Intent;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.utils.OneTimeExecutor;
import com.meltelio.android.onavoid.service.TopAppsNotifier;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.Lazy;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Instant;
import org.joda.time.Interval;
import org.joda.time.ReadableDuration;
import org.joda.time.Weeks;

/**
 * An {@link IntentService} subclass for handling top apps weekly notification shows.
 */
public class TopAppsWeeklyNotificationService extends IntentService {

    @Inject TopAppsNotifier mTopAppsNotifier;
    @Inject Lazy<ExperimentStorage> mExperimentStorage;
    @Inject CountSettings mCountSettings;
    @Inject OneTimeExecutor mOneTimeExecutor;
    /**
     * Set in onHandleIntent before shouldShowNotification reads it, and reused for showing the
     * notification so both use the same seven days.
     */
    private Interval mLastWeek;

    public TopAppsWeeklyNotificationService() {
        super("TopAppsWeeklyNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (isInReportWindow()) {
            // The interval ends now and starts one week earlier.
            mLastWeek = new Interval(Weeks.ONE, Instant.now());
            if (shouldShowNotification()) {
                // Exposure is logged once the eligibility checks pass, even when the experiment
                // flag then keeps the notification hidden.
                TopAppsNotificationExperiment.logExposure(mOneTimeExecutor, mExperimentStorage.get());
                if (mCountSettings.topAppsNotificationExperimentEnabled().get() &&
                        mCountSettings.topAppsWeeklyEnabled().get()) {
                    mTopAppsNotifier.showWeeklyNotification(mLastWeek);
                    // Recording the time makes the six-day gap in shouldShowNotification block a
                    // second showing within the same Sunday window.
                    mCountSettings.topAppsWeeklyLastShown().set(DateTime.now());
                }
            }
        }
    }

    /**
     * Check if we are in the window where the weekly notification may be shown:
     * Sunday, from 9:00 until 16:59.
     */
    private static boolean isInReportWindow() {
        final DateTime now = DateTime.now();
        // Hours 9 to 16 inclusive cover 9:00 to 16:59 in the default time zone.
        return now.getDayOfWeek() == DateTimeConstants.SUNDAY && now.getHourOfDay() >= 9 && now.getHourOfDay() <= 16;
    }

    private boolean shouldShowNotification() {
        // The checks run in order and stop at the first false, so the notifier's own check runs
        // only after every time gap has passed.
        final ReadableDuration duration48Hours = Hours.hours(48).toStandardDuration();
        return mCountSettings.topAppsWeeklyEnabled().get() &&
                isAbsentOrDurationAgo(mCountSettings.topAppsWeeklyLastShown().get(), Days.SIX.toStandardDuration()) &&
                isAbsentOrDurationAgo(mCountSettings.lastTimeWarnedAboutThreshold().get(), duration48Hours) &&
                isAbsentOrDurationAgo(mCountSettings.topAppsNotificationOneTimeLastShown().get(), duration48Hours) &&
                isAbsentOrDurationAgo(mCountSettings.serviceFirstEverLaunchDateTime().get(), duration48Hours) &&
                mTopAppsNotifier.shouldShowNotification(mLastWeek);
    }

    private static boolean isAbsentOrDurationAgo(Optional<DateTime> dateTime, ReadableDuration duration) {
        // Example: shown Sunday at 10:00 plus six days is Saturday at 10:00, which has already
        // passed by the next Sunday at 09:00, so that check passes. A missing timestamp always
        // passes.
        return !dateTime.isPresent() || dateTime.get().plus(duration).isBeforeNow();
    }

}
