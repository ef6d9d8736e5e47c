/*
 * Stores single preference values as small text files in the app's private file storage, one file
 * per preference, with each instance addressing one file by a prefixed name. Every typed getter
 * and setter goes through getString and setString, which read and write the whole file as UTF-8
 * text. Numbers, booleans and dates are stored as decimal or "true"/"false" text, and objects as
 * Gson JSON. The static factories each build a fresh instance for a fixed name, so instances share
 * nothing but the file itself and the one Gson instance, and a missing or unreadable file reads as
 * absent.
 */
package com.meltelio.storage.settings;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

@Deprecated
public class FileBackedPreference {

    private final Context context;
    /**
     * Full file name inside the app's files directory: the given name with the "onv_pref_" prefix,
     * e.g. name "email" gives "onv_pref_email".
     */
    private final String filename;

    /**
     * Gson keeps no per-call state, so one instance is shared by all preferences.
     */
    private static final Gson gson = new Gson();

    public FileBackedPreference(Context context, String name) {
        this.context = context;
        this.filename = "onv_pref_" + name;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Works on raw file names, not preference names, since no "onv_pref_" prefix is added here, so
     * callers pass names in getFilename() form. The target goes in the same directory as the
     * source, and Guava's Files.move throws IOException if the move fails.
     */
    public static void rename(Context context, String oldName, String newName) throws IOException {
        File oldFile = context.getFileStreamPath(oldName);
        File newFile = new File(oldFile.getParent(), newName);
        Files.move(oldFile, newFile);
    }

    /**
     * After the file is removed, the getters report absent, and getDate gives the date at -1
     * milliseconds.
     */
    public void delete() {
        context.deleteFile(filename);
    }

    /**
     * Any IOException, including a missing file, becomes absent, so absent covers "never set",
     * "deleted" and "read failed" alike. An existing empty file gives a present empty string. The
     * finally block closes the stream whether or not reading throws.
     */
    public Optional<String> getString() {
        try {
            InputStream input = context.openFileInput(filename);
            try {
                return Optional.of(new String(ByteStreams.toByteArray(input), Charsets.UTF_8));
            } finally {
                input.close();
            }
        } catch (IOException e) {
            return Optional.absent();
        }
    }

    /**
     * MODE_PRIVATE replaces earlier contents rather than appending, so the file holds only the new
     * value. Open or write errors are caught and dropped: the caller gets no signal, and a later
     * read may see the old value or nothing.
     */
    public void setString(String value) {
        try {
            OutputStream output = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                output.write(value.getBytes(Charsets.UTF_8));
            } finally {
                output.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Absent when the file is missing or its text is not a decimal long. For example, "12abc" and
     * "9223372036854775808" (one past Long.MAX_VALUE) both make parseLong throw
     * NumberFormatException.
     */
    public Optional<Long> getLong() {
        try {
            Optional<String> fileString = getString();
            if (!fileString.isPresent()) {
                return Optional.absent();
            }
            return Optional.of(Long.parseLong(fileString.get()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public void setLong(long value) {
        setString(Long.toString(value));
    }

    /**
     * Uses the same decimal text as setLong, so a value written here can also be read with
     * getLong.
     */
    public void setInt(int value) {
        setString(Integer.toString(value));
    }

    /**
     * Reads the file twice, once to test presence and once to parse. Text outside the int range,
     * e.g. "2147483648", makes parseInt throw and gives absent, though getLong would accept it.
     */
    public Optional<Integer> getInt() {
        try {
            return getString().isPresent() ? Optional.of(Integer.parseInt(getString().get())) : Optional
                    .<Integer>absent();
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    /**
     * Unlike the numeric getters, any present text yields a value. Boolean.valueOf returns true
     * only for "true" in any letter case, so "yes", "1" or an empty file all read as false.
     */
    public Optional<Boolean> getBoolean() {
        Optional<String> fileString = getString();
        if (!fileString.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(Boolean.valueOf(fileString.get()));
    }

    public void setBoolean(boolean value) {
        setString(Boolean.valueOf(value).toString());
    }

    /**
     * Stored as milliseconds since the epoch through setLong, so the epoch itself is the text "0".
     */
    public void setDate(Date d) {
        setLong(d.getTime());
    }

    /**
     * Never absent: a missing or unparsable file falls back to -1, a Date one millisecond before
     * the epoch, so callers tell "unset" apart by checking getTime() against -1.
     */
    public Date getDate() {
        return new Date(getLong().or(-1L));
    }

    public void setObjectAsJson(Object o) {
        setString(gson.toJson(o));
    }

    /**
     * Tests presence with one read, then parses a second read into the requested class with Gson.
     */
    public <T> Optional<T> getObjectFromJson(Class<T> cls) {
        if (getString().isPresent() == false) {
            return Optional.absent();
        } else {
            return Optional.of(gson.fromJson(getString().get(), cls));
        }
    }

    /**
     * Each factory below returns a new instance for a fixed name, and instances with the same name
     * all read and write the same file.
     */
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
        return new FileBackedPreference(context, "registration_version");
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

    @Deprecated
    public static FileBackedPreference registrationPublicId(Context context) {
        return new FileBackedPreference(context, "rpi");
    }

    @Deprecated
    public static FileBackedPreference registrationSecret(Context contex) {
        return new FileBackedPreference(contex, "rs");
    }

    public static FileBackedPreference isLocalCacheEnabled(Context context) {
        return new FileBackedPreference(context, "is_local_cache");
    }

    public static FileBackedPreference shouldNotifyWhenSavingsAreOff(Context context) {
        return new FileBackedPreference(context, "should_notify_when_savings_are_off");
    }

    public static FileBackedPreference dataPlanLegacy(Context context) {
        return new FileBackedPreference(context, "data_plans");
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
        return new FileBackedPreference(context, "warn_cap_overrun_enabled");
    }

    public static FileBackedPreference warnThresholdEnabled(Context context) {
        return new FileBackedPreference(context, "notify_about_cap");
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
        return new FileBackedPreference(context, "tsync");
    }

    public static FileBackedPreference maxCacheSizeSetByUser(Context context) {
        return new FileBackedPreference(context, "max_cache_size_set_by_user");
    }

    public static FileBackedPreference shouldNotifyWhenNewSavingsAvailable(Context context) {
        return new FileBackedPreference(context, "should_notify_new_savings_available");
    }

    public static FileBackedPreference minimumBytesForSavingsNotification(Context context) {
        return new FileBackedPreference(context, "minimum_bytes_for_savings_notification");
    }

    public static FileBackedPreference minimumBytesForSavingsNotificationExposure(Context context) {
        return new FileBackedPreference(context, "minimum_bytes_for_savings_notification_exposure");
    }

    public static FileBackedPreference marauderOverrideUrl(Context context) {
        return new FileBackedPreference(context, "marauder_override_url");
    }
}
