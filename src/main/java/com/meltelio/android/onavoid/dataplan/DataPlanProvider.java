/*
 * Keeps the domestic data plan in memory, backed by a JSON string in CountSettings. The first read
 * fills the instance cache from disk, falls back to migrating an older stored plan and then to a
 * default plan, and writes the result back; saves and clears update the cache and post a
 * DataPlanChangedEvent on the Otto bus. Instance methods are synchronized on the provider, so
 * cache reads and writes do not interleave; the static default-plan cache is separate and shared
 * by all callers.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.settings.FileBackedPreference;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.json.JSONException;

/**
 * Manages serialization and deserialization of the current domestic data plan
 */
@Singleton
public class DataPlanProvider {

    /**
     * Last default plan built by getDefaultDataPlan; rebuilt only when a different plan type is
     * requested, so its cycle start stays at the time it was first built.
     */
    private static Optional<DataPlan> sDefaultDataPlanCache = Optional.absent();

    private final Context context;
    private final Bus bus;
    private final Eventer eventer;
    private final DataPlanMigrator dataPlanMigrator;
    private final CountSettings mCountSettings;

    /**
     * @see {@link #getDomesticDataPlanOrDefault()}
     */
    private Optional<DataPlan> mCachedDomesticDataPlan = Optional.absent();

    @Inject
    public DataPlanProvider(Context context,
                            Bus bus,
                            Eventer eventer,
                            DataPlanMigrator dataPlanMigrator,
                            CountSettings countSettings) {
        this.context = context;
        this.bus = bus;
        this.eventer = eventer;
        this.dataPlanMigrator = dataPlanMigrator;
        mCountSettings = countSettings;
    }

    /**
     * Try to get a cached version of the current domestic data plan. If it isn't present deserialize
     * it from the disk; if nothing is stored there, save and use the default plan.
     */
    public synchronized DataPlan getDomesticDataPlanOrDefault() {
        // Once filled, the cache is returned without touching disk until
        // invalidateCachedDomesticDataPlan or clearDataPlan empties it.
        if (!mCachedDomesticDataPlan.isPresent()) {
            Optional<DataPlan> dataPlan = deserializeDomesticDataPlanFromDisk();
            if (dataPlan.isPresent()) {
                mCachedDomesticDataPlan = dataPlan;
            } else {
                DataPlan defaultDataPlan = getDefaultDataPlan();
                // Writing the default plan lets later reads find it on disk instead of retrying
                // migration; this call also posts a DataPlanChangedEvent.
                saveDomesticDataPlanToDiskAndNotifyListeners(defaultDataPlan);
                mCachedDomesticDataPlan = Optional.of(defaultDataPlan);
            }
        }
        return mCachedDomesticDataPlan.get();
    }

    public synchronized DataPlan getCurrentDataPlanOrDefault() {
        return getDomesticDataPlanOrDefault();
    }

    /**
     * If there was an old data plan it also migrates it.
     */
    private synchronized Optional<DataPlan> deserializeDomesticDataPlanFromDisk() {
        Optional<DataPlan> dataPlan;

        Optional<String> fileBackedDataPlan = mCountSettings.dataPlan().get();
        if (fileBackedDataPlan.isPresent()) {
            // A stored string is used as is; migration runs only when CountSettings holds no plan.
            dataPlan = Optional.of(DataPlan.fromJson(fileBackedDataPlan.get()));
        } else {
            try {
                // migrateOldDataPlan runs first, so if it throws, the event, the renaming and the
                // save are all skipped.
                DataPlan migratedPlan = dataPlanMigrator.migrateOldDataPlan();
                sendDataPlanMigrationEvent(migratedPlan);
                dataPlanMigrator.renameOldDataPlanFieldsOnDisk();
                // Saved in the new format, since the old fields it came from are gone now.
                saveDomesticDataPlanToDiskAndNotifyListeners(migratedPlan);
                dataPlan = Optional.of(migratedPlan);
            } catch (DataPlanMigrator.DataPlanMigrationException e) {
                // Returning absent here makes getDomesticDataPlanOrDefault save the default plan.
                eventer.addEvent("data_plan_migration_error",
                        ImmutableMap.of("message", e.getMessage()));
                dataPlan = Optional.absent();
            }
        }

        return dataPlan;
    }

    private void sendDataPlanMigrationEvent(DataPlan dataPlan) {
        eventer.addEvent("data_plan_migration",
                ImmutableMap.of("data_plan", dataPlan.toString()));
    }

    public static DataPlan getDefaultDataPlan() {
        return getDefaultDataPlan(DataPlan.DataPlanType.RECURRING_DATA_PLAN);
    }

    public static DataPlan getDefaultDataPlan(final DataPlan.DataPlanType dataPlanType) {
        // Example: a recurring request after a prepaid one replaces the cache with a new recurring
        // plan starting now; a second recurring request returns that same object.
        if (!sDefaultDataPlanCache.isPresent() || sDefaultDataPlanCache.get().dataPlanType() != dataPlanType) {
            switch (dataPlanType) {
                case PREPAID_DATA_PLAN:
                    sDefaultDataPlanCache = Optional.of(
                            new PrepaidDataPlan.Builder()
                            .setCycleStartTime(DateTime.now())
                            .setDataCap(Optional.<Long>absent())
                            .setPeriod(Days.ONE)
                            .setIsDefaultPlan(true)
                            .build());
                    break;
                case RECURRING_DATA_PLAN:
                    sDefaultDataPlanCache = Optional.of(
                            new RecurringDataPlan.Builder()
                            .setCycleStartTime(DateTime.now())
                            .setDataCap(Optional.<Long>absent())
                            .setPeriod(Months.ONE)
                            .setIsDefaultPlan(true)
                            .setCycleDayOfMonth(DateTime.now().dayOfMonth().get())
                            .build());
                    break;

            }
        }

        return sDefaultDataPlanCache.get();
    }

    public synchronized void saveDomesticDataPlanToDiskAndNotifyListeners(
            DataPlan dpToSave) {
        // serialize data plan to file-backed config
        try {
            String dp = dpToSave.toJson();
            // This JSON string is the form deserializeDomesticDataPlanFromDisk reads back.
            mCountSettings.dataPlan().set(dp);
        } catch (JSONException e) {
            eventer.addEvent("failed_to_serialize_data_plan");

            // delete the legacy data plan pref
            FileBackedPreference.dataPlanLegacy(context).delete();
        }
        // The cache is set and the event posted even when serialization failed, so listeners and
        // later reads see the new plan while disk still holds the earlier one.
        mCachedDomesticDataPlan = Optional.of(dpToSave);
        bus.post(new DataPlanChangedEvent(dpToSave));
    }

    public synchronized void clearDataPlan() {
        invalidateCachedDomesticDataPlan();
        mCountSettings.dataPlan().clear();
        // The posted plan is the default, but the cache stays empty, so the next read goes back to
        // disk and, finding no plan, tries migration before saving a default.
        bus.post(new DataPlanChangedEvent(getDefaultDataPlan()));
    }

    public synchronized boolean isDataPlanDefined() {
        // A plan counts as defined when it is not the default; calling this with nothing cached
        // can write the default plan to disk.
        return !getCurrentDataPlanOrDefault().isDefaultPlan();
    }

    public synchronized void invalidateCachedDomesticDataPlan() {
        mCachedDomesticDataPlan = Optional.absent();
    }

    public static class DataPlanChangedEvent {
        public final DataPlan dataPlan;

        public DataPlanChangedEvent(DataPlan dataPlan) {
            this.dataPlan = dataPlan;
        }
    }
}
