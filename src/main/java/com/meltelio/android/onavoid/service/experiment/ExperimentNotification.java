/*
 * Experiment variant that posts a notification whose message can embed live usage figures.
 * onHandle injects the usage providers and reads notification_id, title and message from data.
 * formatMessage checks the message's tokens against MessageToken, gets a replacement for each
 * token through getReplacementForToken, and substitutes them with TextUtils. A replacement comes
 * from the top app or from total bytes used since the start of the configured timeframe, and it
 * must reach bytes_used_threshold. If any token lacks a replacement, nothing is posted.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.TextUtils;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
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

public class ExperimentNotification extends Experiment {

    @Inject DataPlanStatusProvider dataPlanStatusProvider;
    @Inject CycleDataProvider cycleDataProvider;
    @Inject SizeFormatter sizeFormatter;

    protected ExperimentNotification(String name, String group, Map<String, String> data) {
        super(name, group, data);
    }

    @Override
    protected void onHandle() {
        // This fills the providers that the replacement methods use, and also sets eventer again
        // through the supertype binding.
        DaggerInjector.inject(this);

        // A missing or non-numeric notification_id makes Integer.valueOf throw before anything is
        // posted, and the service's per-experiment catch reports it.
        int id = Integer.valueOf(getValue(ExperimentKey.notification_id));
        String title = getValue(ExperimentKey.title);
        String message = getValue(ExperimentKey.message);
        message = formatMessage(message);

        // A null result means verification failed, a token had no replacement, or a value was
        // below its threshold. In each case the whole notification is skipped.
        if (message == null) {
            Logger.i("Empty notification message, ignoring");
            return;
        }
        Logger.dfmt("Notification to be posted: %s", message);

        String packageName = getValue(ExperimentKey.package_name);
        String className = getValue(ExperimentKey.class_name);
        String action = getValue(ExperimentKey.action);
        String uri = getValue(ExperimentKey.uri);
        // ImmutableMap.of rejects null values, so name, group and the formatted message must all
        // be present here. Post and click logging receive identical data.
        Map<String, String> logOnPostData = ImmutableMap.of(
                ExperimentKey.notification_id.toString(), Integer.toString(id),
                ExperimentKey.experiment_name.toString(), name,
                ExperimentKey.experiment_group.toString(), group,
                ExperimentKey.message.toString(), message
        );
        Map<String, String> logOnClickData = ImmutableMap.of(
                ExperimentKey.notification_id.toString(), Integer.toString(id),
                ExperimentKey.experiment_name.toString(), name,
                ExperimentKey.experiment_group.toString(), group,
                ExperimentKey.message.toString(), message
        );

        NotificationHelper.create(id, title, message)
                .setClass(packageName, className)
                .setAction(action, uri)
                .setLogOnPostData(logOnPostData)
                .setLogOnClickData(logOnClickData)
                .postNotification();
    }

    /**
     * Verifies the message and creates a formatted string.
     *
     * @return null if there was an error on message formatting. Formatted message otherwise.
     */
    private String formatMessage(String message) {
        if (!verifyMessage(message)) {
            Logger.dfmt("Verification failed. Message: %s", message);
            return null;
        }

        Map<String, String> replacements = getReplacements(message);
        if (replacements == null) {
            Logger.dfmt("Replacements creation failed. Message: %s", message);
            return null;
        }
        // A message with no tokens is returned unchanged.
        if (replacements.isEmpty()) {
            Logger.dfmt("Replacements empty. Message: %s", message);
            return message;
        }

        message = TextUtils.formatStringWithTokens(message, replacements);
        Logger.dfmt("Formatted message: %s", message);

        return message;
    }

    /**
     * @return null in case of error and map of tokens and their replacement otherwise
     */
    private Map<String, String> getReplacements(String message) {
        Map<String, String> replacements;
        List<String> tokens = TextUtils.getTokens(message);
        // With no tokens, an empty immutable map is returned, and formatMessage treats that as
        // nothing to replace.
        if (!tokens.isEmpty()) {
            replacements = new HashMap<String, String>(tokens.size());
        } else {
            return ImmutableMap.of();
        }

        for (String token : tokens) {
            String replacement = getReplacementForToken(token);
            // Replacement is all or nothing: one token without a value makes the whole map null.
            // For example, a text using both tokens with top_app below the threshold yields null
            // even if bytes_used resolves.
            if (replacement == null) {
                return null;
            }
            replacements.put(token, replacement);
        }
        return replacements;
    }

    /**
     * @return null for unknown tokens or when no replacement is available, and the replacement
     * string otherwise.
     */
    private String getReplacementForToken(String token) {
        // Tokens are matched by MessageToken constant name. A constant without a branch here
        // returns null, which blocks every message that uses it.
        if (MessageToken.top_app.toString().equals(token)) {
            return getReplacementForTopApp();
        } else if (MessageToken.bytes_used.toString().equals(token)) {
            return getReplacementForBytesUsed();
        } else {
            return null;
        }
    }

    private String getReplacementForTopApp() {
        String appName = null;
        DateTime startDate = getDateTimeForFormatting();
        Interval interval = new Interval(startDate, DateTime.now());
        ImmutableList<CycleData.App> appsForInterval = cycleDataProvider.getAppsForInterval(
                interval);
        if (!appsForInterval.isEmpty()) {
            // Only the first app returned is considered. If that app is below the threshold, no
            // other app is tried and the token gets no replacement.
            CycleData.App app = appsForInterval.get(0);
            long threshold = getBytesUsedThreshold();
            if (app.bytesUsed >= threshold) {
                appName = app.appName;
            }
        }
        return appName;
    }

    private String getReplacementForBytesUsed() {
        DateTime startDate = getDateTimeForFormatting();
        long bytesUsed = dataPlanStatusProvider.getDataUsedSince(startDate);
        long threshold = getBytesUsedThreshold();
        // For example, with a threshold of 1000000, 2500000 bytes used since the start gives
        // sizeFormatter's text for 2500000. With 500000 bytes the result is null, which suppresses
        // the message.
        if (bytesUsed >= threshold) {
            return sizeFormatter.format(bytesUsed);
        } else {
            return null;
        }
    }

    private long getBytesUsedThreshold() {
        // The threshold defaults to 0, so without bytes_used_threshold any non-negative usage
        // qualifies. A non-numeric value makes Long.valueOf throw.
        return Long.valueOf(getValue(ExperimentKey.bytes_used_threshold, "0"));
    }

    /**
     * Verifies the tokens of the message.
     *
     * @return true if verification succeeded
     */
    private boolean verifyMessage(String message) {
        return TextUtils.verifyTokens(message, MessageToken.tokens());
    }

    private DateTime getDateTimeForFormatting() {
        // Without a timeframe value, the current data-plan cycle start is used.
        return getDateTimeForTimeframe(getValue(ExperimentKey.timeframe, "cycle"));
    }

    private DateTime getDateTimeForTimeframe(String timeframe) {
        LocalDate today = new LocalDate();
        DateTime since;
        // day, week and month start at midnight in the default zone: today, the first day of the
        // ISO week (Monday) and the first day of the month. Any other string, including cycle,
        // uses the data plan's current cycle start.
        if (timeframe.equals("day")) {
            since = today.toDateTimeAtStartOfDay();
        } else if (timeframe.equals("week")) {
            since = today.dayOfWeek().withMinimumValue().toDateTimeAtStartOfDay();
        } else if (timeframe.equals("month")) {
            since = today.dayOfMonth().withMinimumValue().toDateTimeAtStartOfDay();
        } else if (timeframe.equals("cycle")) {
            since = dataPlanStatusProvider.getCurrentCycleStartDate();
        } else {
            since = dataPlanStatusProvider.getCurrentCycleStartDate();
        }
        return since;
    }

    private enum MessageToken {
        top_app,
        bytes_used;

        /**
         * Builds the set of constant names that verifyMessage accepts as tokens. Adding a constant
         * also needs a branch in getReplacementForToken.
         */
        static Set<String> tokens() {
            MessageToken[] tokensArray = values();
            Set<String> tokens = new HashSet<String>(tokensArray.length);
            for (MessageToken token : tokensArray) {
                tokens.add(token.toString());
            }
            return tokens;
        }
    }

}
