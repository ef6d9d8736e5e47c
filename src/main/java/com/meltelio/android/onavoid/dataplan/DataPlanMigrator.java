/*
 * Rebuilds a recurring data plan from values left in an older storage layout and then moves those
 * values aside. The legacy plan is a JSON string, found either in a file-backed preference map or,
 * when that file is absent, under a description key read from file-backed or shared preferences.
 * Its type, period and cap fields, plus a separately stored start date and cycle day, feed a
 * RecurringDataPlan builder. Missing pieces fall back to a default recurring plan, the current
 * month or day 1, while a missing plan, a missing type or a limited plan without a cap throws
 * DataPlanMigrationException. Once renameOldDataPlanFieldsOnDisk's renames succeed,
 * getDataPlanFromDisk no longer finds the plan, so migration must come first.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.settings.FileBackedPreference;
import com.meltelio.storage.settings.Options;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Period;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates logic for migration of old data plan format to the new one
 */
public class DataPlanMigrator {

    /**
     * Unchecked and non-static, so only a migrator instance can create it; the missing-value
     * checks in migrateOldDataPlan throw it.
     */
    public class DataPlanMigrationException extends RuntimeException {
        DataPlanMigrationException(String detailMessage) {
            super(detailMessage);
        }
    }

    private final Context mContext;
    private final Eventer mEventer;
    private final SharedPreferences mSharedPreferences;
    private final CountSettings mCountSettings;

    @Inject
    public DataPlanMigrator(Context context, CountSettings countSettings, Eventer eventer) {
        mContext = context;
        mEventer = eventer;
        // Reads use the app's default SharedPreferences, which is the same store the rename
        // methods edit.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mCountSettings = countSettings;
    }

    /**
     * Reads data plan values stored in legacy storage and builds an
     * appropriate RecurringDataPlan object.
     *
     * @throws com.meltelio.android.onavoid.dataplan.DataPlanMigrator.DataPlanMigrationException
     * when saved value is invalid (or is not present on disk), and also when
     * data plan is limited and data cap is not available
     *
     * @return dataplan configured with legacy values
     */
    public DataPlan migrateOldDataPlan() throws DataPlanMigrationException {
        Optional<String> oldDataPlanSerializedValue = getDataPlanFromDisk();

        if (!oldDataPlanSerializedValue.isPresent()) {
            throw new DataPlanMigrationException("No legacy data plan found on disk.");
        }

        // Only the presence of a "type" key is checked here, and its value decides the cap further
        // down. The period falls back to the default plan's period when the stored string is
        // missing or fails Period.parse.
        if (!isOldDataPlanHasType(oldDataPlanSerializedValue)) {
            throw new DataPlanMigrationException(String.format("Invalid legacy data plan format (%s).", oldDataPlanSerializedValue.get()));
        }

        // We need a default plan for reference
        DataPlan defaultPlan = DataPlanProvider.getDefaultDataPlan(DataPlan.DataPlanType.RECURRING_DATA_PLAN);

        // Cycle start time
        DateTime startTime = getOldCycleStartTime();

        // Period
        Period period = oldDataPlanPeriod(oldDataPlanSerializedValue)
                .or(defaultPlan.dataPlanPeriod().toPeriod());

        // Data cap
        Optional<Boolean> isUnlimited = isOldDataPlanUnlimited(oldDataPlanSerializedValue);
        // The cap depends on the type value: "3" yields an unlimited plan with no cap, "0" reads
        // the numeric "cap" field, and any other type, or a "0" plan without a cap, throws below.
        // A non-numeric cap makes Long.valueOf throw NumberFormatException, which is not caught
        // here.
        Optional<Long> dataCap;

        if (isUnlimited.isPresent() && isUnlimited.get()) {
            dataCap = Optional.absent();
        } else {
            dataCap = oldDataPlanCap(oldDataPlanSerializedValue);
            if (!dataCap.isPresent()) {
                throw new DataPlanMigrationException("Data cap is missing for a limited plan.");
            }
        }

        // Build the migrated plan
        RecurringDataPlan.Builder builder = new RecurringDataPlan.Builder()
                .setCycleStartTime(startTime)
                .setIsDefaultPlan(false)
                .setPeriod(period)
                .setDataCap(dataCap);

        // Set cycle day of month
        if (period.equals(Months.ONE.toPeriod())) {
            // Only a plan whose period equals exactly one month, field by field, gets a cycle day,
            // so an equal-length P4W or P30D does not; the day defaults to 1 when none is stored.
            int cycleDay = cycleStartDay().or(1);
            builder.setCycleDayOfMonth(cycleDay);
        }

        return builder.build();
    }

    /**
     * Renames old data plan fields in shared prefs to ensure that new values
     * are not contaminated with old ones.
     *
     * Files backing old data plan are also renamed by this method.
     */
    public void renameOldDataPlanFieldsOnDisk() {
        // Rename data plan key in SharedPreferences
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Both keys move to legacy_-prefixed names in one editor, and commit writes them
        // synchronously before any file is touched.
        renameStringField("dataplan.domestic.description", editor);
        renameIntField("dataplan.domestic.cycle_start_day", editor);
        editor.commit();

        // Rename data plan related FBPs
        List<String> files = Lists.newArrayList(
                FileBackedPreference.dataPlanLegacy(mContext).getFilename(),
                FileBackedPreference.domesticDataPlanStartDay(mContext).getFilename(),
                FileBackedPreference.domesticDataPlanStartDate(mContext).getFilename(),
                "dataplan.domestic.description",
                "dataplan.domestic.cycle_start_day");

        // we assume that no legacy value present on disk has "onv_pref_legacy_" in its name
        for (String name : files) {
            // Each name gets the onv_pref_legacy_ prefix, so dataplan.domestic.description becomes
            // onv_pref_legacy_dataplan.domestic.description; a failed rename is logged and the
            // loop goes on with the remaining files.
            String newName = String.format("onv_pref_legacy_%s", name);
            try {
                FileBackedPreference.rename(mContext, name, newName);
            } catch (IOException e) {
                mEventer.addEvent("data_plan_migration_fbp_rename_error",
                    ImmutableMap.of("file", name, "message", e.getMessage()));
            }
        }
    }

    private boolean isOldDataPlanHasType(Optional<String> oldDataPlanSerializedValue) {
        Optional<String> oldDataType = getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "type");
        return oldDataType.isPresent();
    }

    private Optional<Period> oldDataPlanPeriod(Optional<String> oldDataPlanSerializedValue) {
        Optional<String> dpPeriod = getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "period");

        // Returns absent when the plan has no period string or the string fails Period.parse, and
        // a parse failure is also logged with the string that failed.
        Optional<Period> period = Optional.absent();
        if (dpPeriod.isPresent()) {
            try {
                period = Optional.of(Period.parse(dpPeriod.get()));
            } catch (IllegalArgumentException e) {
                mEventer.addEvent("data_plan_migration_invalid_period",
                        ImmutableMap.of("period_string", dpPeriod.get(), "message", e.getMessage()));
            }
        }

        return period;
    }

    private DateTime getOldCycleStartTime() {
        // The start date comes from count settings first and then from the file-backed preference;
        // only when both are empty is it built from the stored cycle day.
        String startDate = null;

        // Start date
        if (mCountSettings.domesticDataPlanCycleStartDateLegacy().isPresent()) {
            startDate = mCountSettings.domesticDataPlanCycleStartDateLegacy().get();
        }

        // Fall back to the FBP value only when the settings hold none
        if (startDate == null) {
            startDate = Options.makeString(FileBackedPreference.domesticDataPlanStartDate(mContext)).get().orNull();
        }

        DateTime time;

        if (startDate != null) {
            // The stored date is cut to the start of its day; a string that DateTime.parse cannot
            // read throws out of migration uncaught.
            time = DateTime.parse(startDate).withTimeAtStartOfDay();
        }
        else {
            DateTime now = DateTime.now();
            int startDay = Math.min(cycleStartDay().or(1), now.dayOfMonth().getMaximumValue());
            // The stored day is clamped to the last day of the current month, for
            // example 31 becomes 30 in a 30-day month.
            time = now.withDayOfMonth(startDay).withTimeAtStartOfDay();
        }

        return time;
    }

    private Optional<Integer> cycleStartDay() {
        // -1 marks no value: the file-backed long is used when present, otherwise the old int key,
        // and a stored -1 in either place also reads as absent.
        int startDay = FileBackedPreference.domesticDataPlanStartDay(mContext).getLong().or(-1L).intValue();

        Optional<Integer> oldFormatValue = getInt("dataplan.domestic.cycle_start_day");
        if (oldFormatValue.isPresent() && -1 == startDay) {
            startDay = oldFormatValue.get();
        }

        return startDay == -1 ? Optional.<Integer>absent() : Optional.of(startDay);
    }

    /**
     * Present only when the plan has a type, and true only for the type string "3".
     */
    private Optional<Boolean> isOldDataPlanUnlimited(Optional<String> oldDataPlanSerializedValue) {
        Optional<String> dpType = getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "type");
        return (dpType.isPresent())
                ? Optional.of(dpType.get().equals("3"))
                : Optional.<Boolean>absent();
    }

    /**
     * Yields a cap only for type "0" with a "cap" field, parsed as a long; the field is looked up
     * twice and each lookup reparses the JSON.
     */
    private Optional<Long> oldDataPlanCap(Optional<String> oldDataPlanSerializedValue) {
        Optional<String> dpType = getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "type");
        return (dpType.isPresent() && dpType.get().equals("0"))
                ? ((getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "cap").isPresent())
                    ? Optional.of(Long.valueOf(getOldDataPlanSerializedValue(oldDataPlanSerializedValue, "cap").get()))
                    : Optional.<Long>absent())
                : Optional.<Long>absent();
    }

    private Optional<String> getOldDataPlanSerializedValue(Optional<String> oldDataPlanSerializedValue, String key) {
        return (!oldDataPlanSerializedValue.isPresent())
                ? Optional.<String>absent()
                : tryGetOldDataPlanSerializedValue(oldDataPlanSerializedValue, key);
    }

    /**
     * Parses the whole string on each lookup; malformed JSON and a missing key both come back
     * absent instead of throwing.
     */
    private Optional<String> tryGetOldDataPlanSerializedValue(Optional<String> oldDataPlanSerializedValue, String key) {
        try {
            JSONObject json = new JSONObject(oldDataPlanSerializedValue.get());
            return Optional.of(json.getString(key));
        } catch (JSONException e) {
            return Optional.<String>absent();
        }
    }

    /**
     * The file-backed legacy preference holds a JSON map of strings to strings, from which only
     * the dataplan.domestic entry is taken, and a map without that entry gives absent. When that
     * file holds no value, the older description key is read instead through getString.
     */
    private Optional<String> getDataPlanFromDisk() {
        Optional<String> oldDataPlanSerialized = Optional.<String>absent();
        Optional<String> serialized = FileBackedPreference.dataPlanLegacy(mContext).getString();

        if (serialized.isPresent()) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            Type t = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> dataPlans = gson.fromJson(serialized.get(), t);

            if (dataPlans.containsKey("dataplan.domestic")) {
                oldDataPlanSerialized = Optional.of(dataPlans.get("dataplan.domestic"));
            }
        } else {
            // Version pre-FBP
            // we only care about description field
            oldDataPlanSerialized = getString("dataplan.domestic.description");
        }

        return oldDataPlanSerialized;
    }

    /**
     * @return the value backed by FBP if it has been previously migrated,
     * otherwise by shared preferences.
     */
    private Optional<String> getString(String key) {
        // When neither store holds the key, the file-backed lookup returns absent.
        return (!fbpContains(key) && mSharedPreferences.contains(key))
                ? Optional.of(mSharedPreferences.getString(key, null))
                : new FileBackedPreference(mContext,  key).getString();
    }

    /**
     * Uses the same precedence as getString, with the shared-preference value read as an int.
     */
    private Optional<Integer> getInt(String key) {
        return (!fbpContains(key) && mSharedPreferences.contains(key))
                ? Optional.of(mSharedPreferences.getInt(key, 0))
                : new FileBackedPreference(mContext,  key).getInt();
    }

    private boolean fbpContains(String key) {
        // Presence is tested by reading the file as a string, for int keys as well.
        return new FileBackedPreference(mContext, key).getString().isPresent();
    }

    private void renameStringField(String key, SharedPreferences.Editor editor) {
        // Copies the value to a legacy_ key and removes the original within the caller's editor,
        // so nothing changes until that editor is committed; a key that is not present is left
        // alone.
        if (mSharedPreferences.contains(key)) {
            editor.putString(String.format("legacy_%s", key), mSharedPreferences.getString(key, ""));
            editor.remove(key);
        }
    }

    private void renameIntField(String key, SharedPreferences.Editor editor) {
        // Int counterpart of renameStringField, using the same legacy_ prefix.
        if (mSharedPreferences.contains(key)) {
            editor.putInt(String.format("legacy_%s", key), mSharedPreferences.getInt(key, 0));
            editor.remove(key);
        }
    }
}
