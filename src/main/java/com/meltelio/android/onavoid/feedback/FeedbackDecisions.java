package com.meltelio.android.onavoid.feedback;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * When to ask for a rating: once the user has had a good moment with the app (a trigger), not in
 * the first days after install, not again within a week of the last prompt or a day of "remind me
 * later", and never again for a version the user already rated.
 */
public class FeedbackDecisions {
    private static final int DAYS_AFTER_INSTALL = 3;
    private static final int DAYS_BETWEEN_PROMPTS = 7;
    private static final int DAYS_AFTER_REMIND_LATER = 1;

    private final FeedbackInfoUpdater.CollectedInfo info;

    private FeedbackDecisions(FeedbackInfoUpdater.CollectedInfo info) {
        this.info = info;
    }

    public static FeedbackDecisions create(FeedbackInfoUpdater.CollectedInfo info) {
        return new FeedbackDecisions(info);
    }

    public boolean shouldPromptForFeedback(DateTime now, String appVersion) {
        // appVersion must not be null; equals against a null last-rated version is false, so a
        // user who never rated passes.
        if (info.triggers() == 0 || appVersion.equals(info.lastRatedAppVersion())) {
            return false;
        }
        // Counted in calendar days: installed Monday at 10:00, the first prompt can come Thursday
        // at 10:00.
        if (info.installTime().isPresent() && now.isBefore(info.installTime().get().plus(Days.days(DAYS_AFTER_INSTALL)))) {
            return false;
        }
        if (info.lastShownTime().isPresent() && now.isBefore(info.lastShownTime().get().plus(Days.days(DAYS_BETWEEN_PROMPTS)))) {
            return false;
        }
        // Each absent time skips its own wait.
        return !(info.remindLaterTime().isPresent()
                && now.isBefore(info.remindLaterTime().get().plus(Days.days(DAYS_AFTER_REMIND_LATER))));
    }
}
