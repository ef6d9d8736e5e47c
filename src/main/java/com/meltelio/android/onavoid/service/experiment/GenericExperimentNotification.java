/*
 * Experiment that posts one notification whose id, title, text and tap target all come from the
 * experiment's key/value data. onHandle injects the providers, then formatMessage checks the
 * message's tokens and fills each one through getReplacements and getReplacementForToken. Those
 * read usage since a start time chosen by the timeframe value and compare it with a byte
 * threshold. If any step yields null, nothing is posted; otherwise NotificationHelper posts the
 * text with the same log data attached for posting and clicking.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.service.experiment.ExperimentHelper;
import com.meltelio.android.common.service.experiment.GenericExperiment;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.TextUtils;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.utils.NotificationHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

/**
 * Generic experiment that only displays a notification.
 */
public class GenericExperimentNotification extends GenericExperiment {

    @Inject
    DataPlanStatusProvider dataPlanStatusProvider;

    @Inject
    DataPlanProvider dataPlanProvider;

    @Inject
    CycleDataProvider cycleDataProvider;

    @Inject
    SizeFormatter sizeFormatter;

    /**
     * The injected fields are not set by this constructor; they stay unset until onHandle calls
     * DaggerInjector.inject.
     */
    GenericExperimentNotification(int id, String name, int group, String groupName,
                                  DateTime startDate, Map<String, String> data) {
        super(id, name, group, groupName, startDate, data);
    }

    @Override
    protected void onHandle() {
        // Injection happens here rather than at construction, so every helper below that touches a
        // provider may only run after this line.
        DaggerInjector.inject(this);
        // Integer.parseInt throws NumberFormatException if the notification_id value is not a
        // decimal integer, and nothing here catches it.
        int notificationId = Integer.parseInt(getValue(ExperimentHelper.ExperimentKey.notification_id));
        String title = getValue(ExperimentHelper.ExperimentKey.title);
        String message = getValue(ExperimentHelper.ExperimentKey.message);
        message = formatMessage(message);
        // Null means verification failed or some token had no value, for example usage below the
        // threshold, so the experiment posts nothing.
        if (message == null) {
            Logger.i("Empty notification message, ignoring");
            return;
        }
        Logger.dfmt("Notification to be posted: %s", message);

        String packageName = getValue(ExperimentHelper.ExperimentKey.package_name);
        String className = getValue(ExperimentHelper.ExperimentKey.class_name);
        String action = getValue(ExperimentHelper.ExperimentKey.action);
        String uri = getValue(ExperimentHelper.ExperimentKey.uri);

        // Guava's ImmutableMap builder rejects null keys and values, so name and groupName must be
        // non-null here; message was already checked above.
        Map<String,String> logData = ImmutableMap.<String,String> builder()
                .put(ExperimentHelper.ExperimentKey.notification_id.toString(), Integer.toString(notificationId))
                .put(ExperimentHelper.ExperimentKey.experiment_id.toString(), Integer.toString(id))
                .put(ExperimentHelper.ExperimentKey.experiment_name.toString(), name)
                .put(ExperimentHelper.ExperimentKey.experiment_group_id.toString(), Integer.toString(group))
                .put(ExperimentHelper.ExperimentKey.experiment_group_name.toString(), groupName)
                .put(ExperimentHelper.ExperimentKey.message.toString(), message)
                .build();
        // The same map is logged both when the notification is posted and when it is clicked.
        NotificationHelper
                .create(notificationId, title, message)
                .setClass(packageName, className)
                .setAction(action, uri)
                .setLogOnPostData(logData)
                .setLogOnClickData(logData)
                .postNotification();
    }

    /**
     * Returns null when the message fails token verification or a token value is unavailable.
     * Returns the message unchanged when it has no tokens. Otherwise returns the text with each
     * token substituted.
     */
    private String formatMessage(String message) {
        if (!verifyMessage(message)) {
            Logger.dfmt("Verification failed. Message: %s", message);
            return null;
        }

        Map<String,String> replacements = getReplacements(message);
        if (replacements == null) {
            Logger.dfmt("Replacements creation failed. Message: %s", message);
            return null;
        } else if (replacements.isEmpty()) {
            Logger.dfmt("Replacements empty. Message: %s", message);
            return message;
        }

        String formattedMessage = TextUtils.formatStringWithTokens(message, replacements);

        Logger.dfmt("Formatted message: %s", message);

        return formattedMessage;
    }

    /**
     * Fetches replacement values for given tokens in the given message.
     * @param message notification experiment message containing tokens.
     * @return Map from token to replacement value, or {@code null} if one of replacement values is unknown.
     */
    private Map<String,String> getReplacements(String message) {
        // Each token is looked up separately, and the first one without a value aborts the whole
        // map. A message containing both top_app and bytes_used therefore needs both to reach the
        // threshold. A token that appears twice is computed twice and stored once.
        List<String> tokens = TextUtils.getTokens(message);
        Map<String,String> replacements;
        if (!tokens.isEmpty()) {
            replacements = new HashMap<>(tokens.size());
            for (String token : tokens) {
                String replacement = getReplacementForToken(token);
                if (replacement == null) {
                    return null;
                } else {
                    replacements.put(token, replacement);
                }
            }
        } else {
            replacements = ImmutableMap.<String,String>of();
        }
        return replacements;
    }

    /**
     * Fetches replacement value for given token, or {@code null} if the value is unknown.
     */
    private String getReplacementForToken(String token) {
        // Names other than the MessageToken constants leave the value null, which makes
        // getReplacements return null; verifyMessage runs before this against the same names.
        String replacement = null;
        if (MessageToken.top_app.toString().equals(token)) {
            replacement = getReplacementForTopApp();
        } else if (MessageToken.bytes_used.toString().equals(token)) {
            replacement = getReplacementForBytesUsed();
        }
        return replacement;
    }

    /**
     * Fetches replacement value for top app token, or {@code null} if the value is unknown.
     */
    private String getReplacementForTopApp() {
        String replacement = null;
        DateTime start = getDateTimeForFormatting();
        Interval interval = new Interval(start, DateTime.now());
        // Only the element at index 0 is checked. An empty list, or a first app below the
        // threshold, yields null.
        ImmutableList<CycleData.App> apps = cycleDataProvider.getAppsForInterval(interval);
        if (!apps.isEmpty()) {
            CycleData.App app = apps.get(0);
            long threshold = getBytesUsedThreshold();
            if (app.bytesUsed >= threshold) {
                replacement = app.appName;
            }
        }
        return replacement;
    }

    /**
     * Fetches the replacement value for bytes used, formatted with size formatter,
     * or {@code null} if it's unknown.
     */
    private String getReplacementForBytesUsed() {
        String replacement = null;
        DateTime start = getDateTimeForFormatting();
        // Example: with timeframe day and bytes_used_threshold 1048576, a usage of 500000 bytes
        // since midnight gives null and the notification is dropped. A usage of 2000000 bytes
        // gives the size formatted by sizeFormatter.
        long bytesUsed = dataPlanStatusProvider.getDataUsedSince(start);
        long threshold = getBytesUsedThreshold();
        if (bytesUsed >= threshold) {
            replacement = sizeFormatter.format(bytesUsed);
        }
        return replacement;
    }

    private long getBytesUsedThreshold() {
        // The fallback is 0, so any non-negative usage passes the threshold. A non-numeric value
        // throws NumberFormatException.
        return Long.parseLong(getValue(ExperimentHelper.ExperimentKey.bytes_used_threshold, "0"));
    }

    /**
     * Verifies that token names of a message are given and correct.
     */
    private boolean verifyMessage(String message) {
        return TextUtils.verifyTokens(message, MessageToken.tokens());
    }

    /**
     * The datetime used for formatting the message. Based on timeframe settings, the datetime could
     * be the start of billing cycle, day, week, etc.
     */
    private DateTime getDateTimeForFormatting() {
        // cycle is passed as the fallback timeframe.
        return getDateTimeForTimeframe(getValue(ExperimentHelper.ExperimentKey.timeframe, "cycle"));
    }

    private DateTime getDateTimeForTimeframe(String timeframe) {
        // LocalDate and toDateTimeAtStartOfDay use the default time zone, so day, week and month
        // starts are local midnights.
        LocalDate now =  new LocalDate();
        DateTime start;
        if (timeframe.equals("day")) {
            start = now.toDateTimeAtStartOfDay();
        } else if (timeframe.equals("week")) {
            // Joda's minimum day of week is Monday, so the week starts at Monday midnight.
            start = now.dayOfWeek().withMinimumValue().toDateTimeAtStartOfDay();
        } else if (timeframe.equals("month")) {
            start = now.dayOfMonth().withMinimumValue().toDateTimeAtStartOfDay();
        } else if (timeframe.equals("cycle")) {
            start = dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime();
        } else {
            // Any unrecognised timeframe value falls back to the current data plan's cycle start,
            // the same as cycle.
            start = dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime();
        }
        return start;
    }

    /**
     * Tokens contained in notification message, to be replaced with relevant values.
     */
    private enum MessageToken {
        top_app,
        bytes_used;

        /**
         * Builds the set of constant names used by verifyMessage as the allowed tokens. A new
         * constant becomes a valid token here, but it also needs a branch in
         * getReplacementForToken, or its value is always null and the message is dropped.
         */
        static Set<String> tokens() {
            MessageToken[] tokens = MessageToken.values();
            Set<String> tokensStrings = new HashSet<>(tokens.length);
            for (MessageToken token : tokens) {
                tokensStrings.add(token.toString());
            }
            return tokensStrings;
        }
    }

}
