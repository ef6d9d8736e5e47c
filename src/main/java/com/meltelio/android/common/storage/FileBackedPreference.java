/*
 * Stores each preference value as a whole text file in the app's private files directory, named
 * "onv_pref_" plus the preference name. Typed getters read the text through getString as UTF-8 and
 * parse it, and setters format the value and overwrite the file through setString. The numeric
 * getters return absent when the file is missing or unparsable. Dates are stored as epoch millis
 * and objects as JSON through one shared Gson. Static factories fix the file name and event name
 * of each known preference.
 */
package com.meltelio.android.common.storage;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;
import com.google.common.io.ByteSink;
import com.google.common.io.ByteSource;
import com.google.gson.Gson;
import com.meltelio.android.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class FileBackedPreference {
    /**
     * One Gson instance, shared by all preferences, for the JSON getters and setters.
     */
    private static final Gson gson = new Gson();
    private final Context context;
    private final String eventName;
    private final String filename;

    public FileBackedPreference(Context context, String name) {
        this(context, name, name);
    }

    /**
     * name decides the file and eventName is kept separately; the two-argument constructor uses
     * name for both.
     */
    public FileBackedPreference(Context context, String name, String eventName) {
        this.context = context;
        this.filename = "onv_pref_" + name;
        this.eventName = eventName;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Moves a file to newName within the same app files directory. The names are full file names,
     * so the "onv_pref_" prefix must be included, as getFilename returns. Files.move throws
     * IOException if the move fails.
     */
    public static void rename(Context context, String oldName, String newName) throws IOException {
        File source = context.getFileStreamPath(oldName);
        File dest = new File(source.getParent(), newName);
        Files.move(source, dest);
    }

    public void delete() {
        // deleteFile returns quietly when the file does not exist, so deleting an unset preference
        // is harmless.
        this.context.deleteFile(this.filename);
    }

    public Optional<String> getString() {
        try {
            Logger.dfmt("reading file '%s'", this.filename);
            // The anonymous ByteSource opens the private file on each read, and read closes it. A
            // file that was never written, or was deleted, throws FileNotFoundException, an
            // IOException, so the result is absent.
            return Optional.of(new ByteSource() {
                public InputStream openStream() throws IOException {
                    return FileBackedPreference.this.context.openFileInput(FileBackedPreference.this.filename);
                }
            }.asCharSource(Charsets.UTF_8).read());
        } catch (IOException e) {
            return Optional.absent();
        }
    }

    public void setString(String s) {
        try {
            Logger.dfmt("writing file '%s'", this.filename);
            // openFileOutput mode 0 is MODE_PRIVATE, which replaces the old content instead of
            // appending; write closes the stream.
            new ByteSink() {
                public OutputStream openStream() throws IOException {
                    return FileBackedPreference.this.context.openFileOutput(FileBackedPreference.this.filename, 0);
                }
            }.asCharSink(Charsets.UTF_8).write(s);
        } catch (IOException e) {
        }
    }

    public Optional<Long> getLong() {
        try {
            Optional<String> strGot = getString();
            // Long.parseLong does not trim, so "42" gives 42 while "42 ", "" or "abc" give absent.
            return strGot.isPresent() ? Optional.of(Long.valueOf(Long.parseLong(strGot.get()))) : Optional.absent();
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public void setLong(long i) {
        setString(Long.toString(i));
    }

    public void setInt(int i) {
        setString(Integer.toString(i));
    }

    public Optional<Integer> getInt() {
        try {
            // Values outside the int range fail to parse, so "3000000000" is absent here even
            // though getLong accepts it.
            return getString().isPresent() ? Optional.of(Integer.valueOf(Integer.parseInt(getString().get()))) : Optional.absent();
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public Optional<Boolean> getBoolean() {
        Optional<String> value = getString();
        // Boolean.valueOf is true only for "true", ignoring case, so any other stored text, such
        // as "yes", reads as false rather than absent.
        return !value.isPresent() ? Optional.absent() : Optional.of(Boolean.valueOf(value.get()));
    }

    public void setBoolean(boolean val) {
        setString(Boolean.valueOf(val).toString());
    }

    public void setDate(Date date) {
        // Stored as epoch millis, so getLong on the same preference reads the same number.
        setLong(date.getTime());
    }

    public Date getDate() {
        // A missing or unparsable file gives new Date(-1), one millisecond before the epoch,
        // instead of an absent value.
        return new Date(getLong().or(-1L));
    }

    public void setObjectAsJson(Object obj) {
        setString(gson.toJson(obj));
    }

    public <T> Optional<T> getObjectFromJson(Class<T> clazz) {
        // Gson parse errors are not caught here and reach the caller, unlike the absent result of
        // the numeric getters.
        return !getString().isPresent() ? Optional.absent() : Optional.of(gson.fromJson(getString().get(), clazz));
    }

    /**
     * Each factory call makes a new instance that holds no cached value, so two instances with the
     * same name always read the same file.
     */
    public static FileBackedPreference lastTimeWarnedLow(Context context) {
        return new FileBackedPreference(context, "last_time_warned_low");
    }

    public static FileBackedPreference lastTimeWarnedHigh(Context context) {
        return new FileBackedPreference(context, "last_time_warned_high");
    }

    public static FileBackedPreference lastTimeBlocked(Context context) {
        return new FileBackedPreference(context, "last_time_blocked");
    }

    public static FileBackedPreference lastNewDialogVersion(Context context) {
        return new FileBackedPreference(context, "last_new_dialog_version");
    }

    public static FileBackedPreference shouldShowIntroductionScreen(Context context) {
        return new FileBackedPreference(context, "should_show_intro_screen");
    }

    public static FileBackedPreference shouldShowRegistrationDialog(Context context) {
        return new FileBackedPreference(context, "should_show_registration_dialog");
    }

    public static FileBackedPreference shouldOfferExtend(Context context) {
        return new FileBackedPreference(context, "should_offer_extend");
    }

    public static FileBackedPreference firstOfferedExtend(Context context) {
        return new FileBackedPreference(context, "first_offered_extend_at");
    }

    public static FileBackedPreference registrationVersion(Context context) {
        // Passing the same name twice is equivalent to the one-argument constructor.
        return new FileBackedPreference(context, "registration_version","registration_version");
    }

    public static FileBackedPreference isVpnConnected(Context context) {
        return new FileBackedPreference(context, "is_vpn_connected");
    }

    public static FileBackedPreference isVpnEnabledOnWifi(Context context) {
        return new FileBackedPreference(context, "is_vpn_enabled_on_wifi");
    }

    public static FileBackedPreference localVpnState(Context context) {
        return new FileBackedPreference(context, "local_vpn_state");
    }

    public static FileBackedPreference isLocalCacheEnabled(Context context) {
        return new FileBackedPreference(context, "is_local_cache");
    }

    public static FileBackedPreference shouldNotifyWhenSavingsAreOff(Context context) {
        return new FileBackedPreference(context, "should_notify_when_savings_are_off");
    }

    public static FileBackedPreference dataPlanLegacy(Context context) {
        // The file is "onv_pref_data_plans", while the event name is "data_plan".
        return new FileBackedPreference(context, "data_plans", "data_plan");
    }

    public static FileBackedPreference domesticDataPlanStartDay(Context context) {
        return new FileBackedPreference(context, "domestic_data_plan_start_day");
    }

    public static FileBackedPreference domesticDataPlanStartDate(Context context) {
        return new FileBackedPreference(context, "domestic_data_plan_start_date");
    }

    public static FileBackedPreference lastUserPingDate(Context context) {
        return new FileBackedPreference(context, "last_user_ping_date");
    }

    public static FileBackedPreference shouldIgnoreDataUsage(Context context) {
        return new FileBackedPreference(context, "ignore_data_usage");
    }

    public static FileBackedPreference topAppsJson(Context context) {
        return new FileBackedPreference(context, "top_apps_json");
    }

    public static FileBackedPreference email(Context context) {
        return new FileBackedPreference(context, "email");
    }

    public static FileBackedPreference allowEmailing(Context context) {
        return new FileBackedPreference(context, "allow_emailing");
    }

    public static FileBackedPreference widgetSizes(Context context) {
        return new FileBackedPreference(context, "widget_sizes");
    }

    public static FileBackedPreference allowMarketResearch(Context context) {
        return new FileBackedPreference(context, "allow_market_research");
    }

    public static FileBackedPreference warnOnTimeAndCapOverrunEnabled(Context context) {
        // The file name and the event name differ here: "warn_cap_overrun_enabled" versus
        // "notification_usage_cap".
        return new FileBackedPreference(context, "warn_cap_overrun_enabled","notification_usage_cap");
    }

    public static FileBackedPreference warnThresholdEnabled(Context context) {
        return new FileBackedPreference(context, "notify_about_cap","notification_usage_threshold");
    }

    public static FileBackedPreference acceptedTermsOfService(Context context) {
        return new FileBackedPreference(context, "accepted_tos");
    }

    public static FileBackedPreference profilesUpdated(Context context) {
        return new FileBackedPreference(context, "profiles_updated");
    }

    public static FileBackedPreference launchCount(Context context) {
        return new FileBackedPreference(context, "launch_counts");
    }

    public static FileBackedPreference hasSeenRateDialog(Context context) {
        return new FileBackedPreference(context, "has_seen_rate_dialog");
    }

    public static FileBackedPreference lastTableSyncMillis(Context context) {
        // The backing file is "onv_pref_tsync".
        return new FileBackedPreference(context, "tsync");
    }

    public static FileBackedPreference maxCacheSizeSetByUser(Context context) {
        return new FileBackedPreference(context, "max_cache_size_set_by_user");
    }
}
