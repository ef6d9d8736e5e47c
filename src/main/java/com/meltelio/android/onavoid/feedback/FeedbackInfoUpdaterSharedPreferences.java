package com.meltelio.android.onavoid.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.InstallUtils;

import org.joda.time.DateTime;

/**
 * Keeps the rating prompt's collected info in the "feedback_info" preferences.
 */
public class FeedbackInfoUpdaterSharedPreferences implements FeedbackInfoUpdater {
    private static final String TRIGGERS = "triggers";
    private static final String LAST_SHOWN = "last_shown_ms";
    private static final String REMIND_LATER = "remind_later_ms";
    private static final String LAST_RATED_VERSION = "last_rated_version";
    private static final String LAST_USER_ACTION = "last_user_action";

    private final SharedPreferences prefs;
    private final InstallUtils installUtils;

    public FeedbackInfoUpdaterSharedPreferences(SharedPreferences prefs, InstallUtils installUtils) {
        this.prefs = prefs;
        this.installUtils = installUtils;
    }

    public static FeedbackInfoUpdaterSharedPreferences create(Context context) {
        // Takes InstallUtils from the object graph; the other overload lets it be passed in.
        return create(context, DaggerInjector.graph().get(InstallUtils.class));
    }

    public static FeedbackInfoUpdaterSharedPreferences create(Context context, InstallUtils installUtils) {
        return new FeedbackInfoUpdaterSharedPreferences(
                context.getSharedPreferences("feedback_info", Context.MODE_PRIVATE), installUtils);
    }

    @Override
    public CollectedInfo getCollectedInfo() {
        return new CollectedInfo(prefs.getInt(TRIGGERS, 0),
                Optional.of(installUtils.getInstallDateTime()),
                time(LAST_SHOWN), time(REMIND_LATER), prefs.getString(LAST_RATED_VERSION, null));
    }

    private Optional<DateTime> time(String key) {
        // contains() tells never-set from set, so a missing key gives absent rather than the 1970
        // epoch of the 0 default.
        return prefs.contains(key) ? Optional.of(new DateTime(prefs.getLong(key, 0))) : Optional.<DateTime>absent();
    }

    /**
     * Entering the app watch and blocking an app each count one trigger.
     */
    public void markEnteringAppWatch() {
        addTrigger();
    }

    public void markAppBlocked() {
        addTrigger();
    }

    private void addTrigger() {
        // apply() updates memory at once and writes the file in the background.
        prefs.edit().putInt(TRIGGERS, prefs.getInt(TRIGGERS, 0) + 1).apply();
    }

    public void markRemindUserLater() {
        // Milliseconds since the epoch, read back by time().
        prefs.edit().putLong(REMIND_LATER, System.currentTimeMillis()).apply();
    }

    @Override
    public void clearCollectedTriggers() {
        prefs.edit().putInt(TRIGGERS, 0).apply();
    }

    @Override
    public void markFeedbackShown() {
        prefs.edit().putLong(LAST_SHOWN, System.currentTimeMillis()).apply();
    }

    @Override
    public void saveUserAction(UserAction userAction) {
        SharedPreferences.Editor editor = prefs.edit().putString(LAST_USER_ACTION, userAction.name());
        if (userAction == UserAction.RATED) {
            // Compared by equals with the appVersion passed to shouldPromptForFeedback, so both
            // must use this form.
            editor.putString(LAST_RATED_VERSION, VersionInfo.instance().getSimpleVersion());
        }
        editor.apply();
    }
}
