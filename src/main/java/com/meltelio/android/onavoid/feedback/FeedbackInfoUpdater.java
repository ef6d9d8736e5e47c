package com.meltelio.android.onavoid.feedback;

import com.google.common.base.Optional;

import org.joda.time.DateTime;

/**
 * Collects what the rating prompt decides on: the moments the user was pleased with the app
 * (triggers), when the prompt was last shown or put off, and what the user answered.
 */
public interface FeedbackInfoUpdater {

    enum UserAction {
        RATED,
        NO_THANKS
    }

    /**
     * A snapshot of the collected info.
     */
    class CollectedInfo {
        private final int triggers;
        private final Optional<DateTime> installTime;
        private final Optional<DateTime> lastShownTime;
        private final Optional<DateTime> remindLaterTime;
        private final String lastRatedAppVersion;

        /**
         * The Optionals must be non-null, absent when unknown; FeedbackDecisions calls isPresent
         * on each without a check.
         */
        public CollectedInfo(int triggers, Optional<DateTime> installTime, Optional<DateTime> lastShownTime,
                             Optional<DateTime> remindLaterTime, String lastRatedAppVersion) {
            this.triggers = triggers;
            this.installTime = installTime;
            this.lastShownTime = lastShownTime;
            this.remindLaterTime = remindLaterTime;
            this.lastRatedAppVersion = lastRatedAppVersion;
        }

        /**
         * Moments counted since the last clearCollectedTriggers; zero blocks the prompt.
         */
        public int triggers() {
            return triggers;
        }

        public Optional<DateTime> installTime() {
            return installTime;
        }

        public Optional<DateTime> lastShownTime() {
            return lastShownTime;
        }

        public Optional<DateTime> remindLaterTime() {
            return remindLaterTime;
        }

        /**
         * The app version the user last rated, null when the user never rated.
         */
        public String lastRatedAppVersion() {
            return lastRatedAppVersion;
        }
    }

    CollectedInfo getCollectedInfo();

    /**
     * After this the prompt waits for a new trigger.
     */
    void clearCollectedTriggers();

    void markFeedbackShown();

    /**
     * In FeedbackInfoUpdaterSharedPreferences only RATED updates the last rated version.
     */
    void saveUserAction(UserAction userAction);
}
