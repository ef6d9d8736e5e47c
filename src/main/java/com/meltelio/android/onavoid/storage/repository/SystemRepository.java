package com.meltelio.android.onavoid.storage.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.onavoid.dataplan.DataPlanDeserializer;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppInstallationWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppKillerRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppTrafficWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.CommunityInfoRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.RoamingWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.ServiceStatusRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.SyncClientRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.TipManagerRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.UserRegistrationRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.WidgetRepositoryInterface;
import com.meltelio.storage.settings.FileBackedPreference;
import com.meltelio.storage.settings.Options;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's stored state outside its settings: the older data plans, what the watchdogs, widgets,
 * dialogs and tips remember, community figures and registration. Values that have a
 * FileBackedPreference of their own are kept there, the rest in one SharedPreferences file.
 */
public class SystemRepository implements AppInstallationWatchdogRepositoryInterface, AppKillerRepositoryInterface,
        AppTrafficWatchdogRepositoryInterface, CommunityInfoRepositoryInterface, DataPlanRepositoryInterface,
        DataPlanWatchdogRepositoryInterface, RoamingWatchdogRepositoryInterface, ServiceStatusRepositoryInterface,
        SyncClientRepositoryInterface, TipManagerRepositoryInterface, UserRegistrationRepositoryInterface,
        WidgetRepositoryInterface, RegistrationRepositoryInterface {

    /**
     * Keys of the older plans in the JSON map that FileBackedPreference.dataPlanLegacy holds; the
     * data plan migration reads the domestic one.
     */
    private static final String DOMESTIC_DATA_PLAN = "dataplan.domestic";
    private static final String ROAMING_DATA_PLAN = "dataplan.roaming";
    private static final String SUGGESTED_DOMESTIC_DATA_PLAN = "dataplan.suggested_domestic";
    private static final String AVAILABLE_DOMESTIC_DATA_PLANS = "dataplan.available_domestic";

    /**
     * Set once by getInstance(Context) and never replaced.
     */
    private static SystemRepository instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final CountSettings countSettings;
    private final Gson gson = new Gson();
    /**
     * Only a stored domestic plan is cached. The default from calcDefaultDataPlan never is, so a
     * plan stored later is still found. Guarded by this object's lock.
     */
    private Optional<LegacyDataPlan> cachedDomesticDataPlan = Optional.absent();

    private SystemRepository(Context context) {
        // Keeps the application context, so the singleton holds no activity alive.
        this.context = context.getApplicationContext();
        // Holds every value below that has no FileBackedPreference of its own.
        this.preferences = this.context.getSharedPreferences("system_repository", Context.MODE_PRIVATE);
        // This CountSettings reads and writes the same settings file as any other instance.
        this.countSettings = new CountSettings(this.context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static synchronized SystemRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SystemRepository(context);
        }
        return instance;
    }

    public static SystemRepository getInstance() {
        // Before any getInstance(Context) call, this falls back to ServiceContext.get().
        return instance != null ? instance : getInstance(ServiceContext.get());
    }

    private FileBackedPreference preference(String name) {
        return new FileBackedPreference(context, name);
    }

    /**
     * A missing key reads as new Date(-1), one millisecond before the epoch and earlier than any
     * real time.
     */
    private Date getDate(String key) {
        return new Date(preferences.getLong(key, -1));
    }

    private void setDate(String key, Date date) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences.edit().putLong(key, date.getTime()).apply();
    }

    private void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Registration

    public Optional<ClientIdentity> getRegisteredIdentity() {
        String publicId = preferences.getString("registered_public_id", null);
        String secret = preferences.getString("registered_secret", null);
        // Both halves are needed. With only one stored, no identity is reported.
        return publicId != null && secret != null
                ? Optional.of(new ClientIdentity(publicId, secret)) : Optional.<ClientIdentity>absent();
    }

    public boolean isIdentityRegistered() {
        return getRegisteredIdentity().isPresent();
    }

    public void setRegisteredIdentity(ClientIdentity identity) {
        // One editor, so both keys are applied together.
        preferences.edit().putString("registered_public_id", identity.publicId)
                .putString("registered_secret", identity.secret).apply();
    }

    public boolean isUserRegistered() {
        return preferences.getBoolean("user_registered", false);
    }

    public void setUserRegistered() {
        setBoolean("user_registered", true);
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString("user_id", userId).apply();
    }

    public String getUsername() {
        return preferences.getString("username", null);
    }

    public void setUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    /**
     * 0 when the user was never prompted.
     */
    public long getLastUserRegistrationPromptTime() {
        return preferences.getLong("last_user_registration_prompt_time", 0);
    }

    public void setLastUserRegistrationPromptTime(long time) {
        preferences.edit().putLong("last_user_registration_prompt_time", time).apply();
    }

    public Optional<String> getEmail() {
        return FileBackedPreference.email(context).getString();
    }

    public void setEmail(String email) {
        FileBackedPreference.email(context).setString(email);
    }

    public void deleteEmail() {
        FileBackedPreference.email(context).delete();
    }

    public void setAllowEmailing(boolean allowEmailing) {
        FileBackedPreference.allowEmailing(context).setBoolean(allowEmailing);
    }

    // Older data plans

    private Map<String, String> getDataPlans() {
        Optional<String> serialized = FileBackedPreference.dataPlanLegacy(context).getString();
        // Gson yields null for an empty string, so a blank stored value also gives an empty map.
        Map<String, String> dataPlans = serialized.isPresent()
                ? gson.<Map<String, String>>fromJson(serialized.get(), new TypeToken<Map<String, String>>() {}.getType())
                : null;
        // A fresh map each call; changes reach storage only through putDataPlan.
        return dataPlans != null ? dataPlans : new HashMap<String, String>();
    }

    private void putDataPlan(String key, String serializedPlan) {
        // All plans share one JSON value, so storing one rewrites the whole map with the others
        // kept.
        Map<String, String> dataPlans = getDataPlans();
        dataPlans.put(key, serializedPlan);
        FileBackedPreference.dataPlanLegacy(context).setString(gson.toJson(dataPlans));
    }

    private Optional<LegacyDataPlan> getDataPlan(String key) {
        String serialized = getDataPlans().get(key);
        // A missing key is absent without anything logged.
        if (serialized == null) {
            return Optional.absent();
        }
        // A plan that fails to parse is logged and read as absent. isDataPlanDefined is then
        // false, and getDomesticDataPlan falls back to the default.
        try {
            return Optional.of(DataPlanDeserializer.deserialize(new JSONObject(serialized)));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return Optional.absent();
        }
    }

    private void setDataPlan(String key, LegacyDataPlan plan) {
        try {
            // A plan that fails to serialize is logged and nothing is written.
            putDataPlan(key, plan.serialize());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public boolean isDataPlanDefined() {
        return getDataPlan(DOMESTIC_DATA_PLAN).isPresent();
    }

    /**
     * The stored domestic plan, else the one calcDefaultDataPlan gives.
     */
    public synchronized LegacyDataPlan getDomesticDataPlan() {
        if (!cachedDomesticDataPlan.isPresent()) {
            cachedDomesticDataPlan = getDataPlan(DOMESTIC_DATA_PLAN);
        }
        // While no domestic plan is stored, every call goes through calcDefaultDataPlan again.
        return cachedDomesticDataPlan.isPresent() ? cachedDomesticDataPlan.get() : calcDefaultDataPlan();
    }

    public synchronized void setDomesticDataPlan(LegacyDataPlan plan) {
        setDataPlan(DOMESTIC_DATA_PLAN, plan);
        // Caches the given object itself, so later changes to it show up in getDomesticDataPlan.
        cachedDomesticDataPlan = Optional.of(plan);
    }

    /**
     * The next getDomesticDataPlan rereads storage, so a map written by other means takes effect.
     */
    public synchronized void invalidateDataPlanCache() {
        cachedDomesticDataPlan = Optional.absent();
    }

    /**
     * The plan suggested for the user's carrier, else a preset plan of 1 GB a month.
     */
    public LegacyDataPlan calcDefaultDataPlan() {
        return getDataPlan(SUGGESTED_DOMESTIC_DATA_PLAN).or(new PresetCapDataPlan());
    }

    public LegacyDataPlan getRoamingDataPlan() {
        // Null, not an Optional, when no roaming plan is stored or it can't be parsed.
        return getDataPlan(ROAMING_DATA_PLAN).orNull();
    }

    public void setRoamingDataPlan(LegacyDataPlan plan) {
        setDataPlan(ROAMING_DATA_PLAN, plan);
        // Every new roaming plan restarts its setup date at now.
        resetRoamingPlanStartDate();
    }

    public DateTime getRoamingPlanSetupDate() {
        // Without a stored date this returns now without storing it, so successive calls differ.
        return new DateTime(preferences.getLong("roaming_plan_setup_date", DateTime.now().getMillis()));
    }

    public void resetRoamingPlanStartDate() {
        preferences.edit().putLong("roaming_plan_setup_date", DateTime.now().getMillis()).apply();
    }

    public LegacyDataPlan getSuggestedDomesticDataPlan() {
        return getDataPlan(SUGGESTED_DOMESTIC_DATA_PLAN).orNull();
    }

    public void setSuggestedDomesticDataPlan(LegacyDataPlan plan) {
        setDataPlan(SUGGESTED_DOMESTIC_DATA_PLAN, plan);
    }

    public String getSuggestedCarrierName() {
        return preferences.getString("suggested_carrier_name", null);
    }

    public void setSuggestedCarrierName(String carrierName) {
        preferences.edit().putString("suggested_carrier_name", carrierName).apply();
    }

    public List<LegacyDataPlan> getAvailableDomesticDataPlans() {
        try {
            String serialized = getDataPlans().get(AVAILABLE_DOMESTIC_DATA_PLANS);
            // A missing list parses as "[]" and yields an empty list. Any parse failure also
            // yields an empty list.
            return DataPlanDeserializer.deserialize(new JSONArray(serialized != null ? serialized : "[]"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new ArrayList<LegacyDataPlan>();
        }
    }

    public void setAvailableDomesticDataPlans(List<LegacyDataPlan> plans) {
        try {
            JSONArray serialized = new JSONArray();
            for (LegacyDataPlan plan : plans) {
                serialized.put(new JSONObject(plan.serialize()));
            }
            // Written only after every plan has serialized, so one failure leaves the previous
            // list in place.
            putDataPlan(AVAILABLE_DOMESTIC_DATA_PLANS, serialized.toString());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public int getDomesticDataPlanCycleStartDay() {
        // Day 1 until set; stored as a long and narrowed to int.
        return FileBackedPreference.domesticDataPlanStartDay(context).getLong().or(1L).intValue();
    }

    public void setDomesticDataPlanCycleStartDay(int cycleStartDay) {
        FileBackedPreference.domesticDataPlanStartDay(context).setLong(cycleStartDay);
    }

    /**
     * When the app started counting usage: its first read.
     */
    public Date getCountingStartDate() {
        // The first call stores now, so every later call returns that same date.
        if (!preferences.contains("counting_start_date")) {
            setDate("counting_start_date", new Date());
        }
        return getDate("counting_start_date");
    }

    // Watchdogs and notifications

    public Date getLastTimeBlocked() {
        return FileBackedPreference.lastTimeBlocked(context).getDate();
    }

    public void setLastTimeBlocked(Date lastTimeBlocked) {
        FileBackedPreference.lastTimeBlocked(context).setDate(lastTimeBlocked);
    }

    public Options.AlwaysAvailableOption<Boolean> warnAboutTimeAndCapOverrunEnabled() {
        // A new wrapper over the same stored flag on each call; true until set.
        return Options.makeAlwaysAvailableBoolean(FileBackedPreference.warnOnTimeAndCapOverrunEnabled(context), true);
    }

    public Options.AlwaysAvailableOption<Boolean> appInstallationNotificationEnabled() {
        // Kept in its own preference named notify_friendly_app_installed, not in
        // system_repository.
        return Options.makeAlwaysAvailableBoolean(preference("notify_friendly_app_installed"),
                AppInstallationWatchdogRepositoryInterface.SHOULD_NOTIFY_DEFAULT);
    }

    public boolean shouldNotifyFriendlyAppInstalled() {
        return appInstallationNotificationEnabled().get();
    }

    public void setNotifyFriendlyAppInstalled(boolean shouldNotify) {
        appInstallationNotificationEnabled().set(shouldNotify);
    }

    /**
     * The ongoing notification, which the app's settings keep.
     */
    public boolean shouldShowPermanentNotification() {
        // Same key as CountSettings.showOngoingNotification, default false.
        return countSettings.showOngoingNotification().get();
    }

    public void setShouldShowPermanentNotification(boolean shouldShow) {
        countSettings.showOngoingNotification().set(shouldShow);
    }

    public Options.AlwaysAvailableOption<Integer> warnThreshold() {
        return countSettings.warnThreshold();
    }

    public void setWarnThreshold(int threshold) {
        countSettings.warnThreshold().set(threshold);
    }

    public boolean getPackageNotify(String packageName) {
        // One key per package name. A package never set reads the interface default.
        return preferences.getBoolean("package_notify_" + packageName, AppTrafficWatchdogRepositoryInterface.SHOULD_NOTIFY_DEFAULT);
    }

    public void setPackageNotify(String packageName, boolean notify) {
        setBoolean("package_notify_" + packageName, notify);
    }

    public boolean shouldNotifyDataHoggersDetected() {
        return preferences.getBoolean("notify_data_hoggers_detected", AppTrafficWatchdogRepositoryInterface.SHOULD_NOTIFY_DEFAULT);
    }

    public void setNotifyDataHoggersDetected(boolean notify) {
        setBoolean("notify_data_hoggers_detected", notify);
    }

    public void addAppToMobileBlackList(String packageName) {
        setBoolean("mobile_black_list_" + packageName, true);
    }

    public void removeAppFromMobileBlackList(String packageName) {
        // Removal deletes the key, and an absent key reads false, so removing equals never having
        // added.
        preferences.edit().remove("mobile_black_list_" + packageName).apply();
    }

    public boolean isAppInMobileBlackList(String packageName) {
        return preferences.getBoolean("mobile_black_list_" + packageName, false);
    }

    public boolean getLastRoamingState() {
        return preferences.getBoolean("last_roaming_state", false);
    }

    public void setLastRoamingState(boolean state) {
        setBoolean("last_roaming_state", state);
    }

    public boolean getPreviousShouldNotify() {
        return preferences.getBoolean("previous_should_notify", false);
    }

    public void setPreviousShouldNotify(boolean shouldNotify) {
        setBoolean("previous_should_notify", shouldNotify);
    }

    public boolean shouldNotifyOnRoamingDetected() {
        return preferences.getBoolean("notify_on_roaming_detected", true);
    }

    public void setNotifyOnRoamingDetected(boolean notify) {
        setBoolean("notify_on_roaming_detected", notify);
    }

    public void incNumStarts() {
        // Read, then written through apply(); counts from 0.
        preferences.edit().putInt("num_starts", preferences.getInt("num_starts", 0) + 1).apply();
    }

    public void incNumStartsOnBoot() {
        preferences.edit().putInt("num_starts_on_boot", preferences.getInt("num_starts_on_boot", 0) + 1).apply();
    }

    public long getLastSyncTime() {
        return preferences.getLong("last_sync_time", 0);
    }

    public void setLastSyncTime(long timestampInMillis) {
        preferences.edit().putLong("last_sync_time", timestampInMillis).apply();
    }

    // Events the user-awareness notifier reports at most once a day

    public Date getLastWidgetActiveNotificationTime() {
        // new Date(-1) until first set, so it compares earlier than any real time.
        return getDate("last_widget_active_notification_time");
    }

    public void setLastWidgetActiveNotificationTime(Date date) {
        setDate("last_widget_active_notification_time", date);
    }

    public Date getWidgetActivePendingTime() {
        return getDate("widget_active_pending_time");
    }

    public void setWidgetActivePendingTime(Date date) {
        setDate("widget_active_pending_time", date);
    }

    public Date getLastUserAwareNotificationTime() {
        return getDate("last_user_aware_notification_time");
    }

    public void setLastUserAwareNotificationTime(Date date) {
        setDate("last_user_aware_notification_time", date);
    }

    public Date getUserAwarePendingTime() {
        return getDate("user_aware_pending_time");
    }

    public void setUserAwarePendingTime(Date date) {
        setDate("user_aware_pending_time", date);
    }

    public Date getLastServiceActiveNotificationTime() {
        return getDate("last_service_active_notification_time");
    }

    public void setLastServiceActiveNotificationTime(Date date) {
        setDate("last_service_active_notification_time", date);
    }

    public boolean getExtendMarketEventPending() {
        return preferences.getBoolean("extend_market_event_pending", false);
    }

    public void setExtendMarketEventPending(boolean pending) {
        setBoolean("extend_market_event_pending", pending);
    }

    /**
     * Above 19 (as before one is picked) means none is stored.
     */
    public int getRandomHour() {
        return preferences.getInt("random_hour", 24);
    }

    public void setRandomHour(int randomHour) {
        preferences.edit().putInt("random_hour", randomHour).apply();
    }

    // Dialogs, tips and screens

    public String getPrevAppVer() {
        return preferences.getString("prev_app_ver", null);
    }

    public void setPrevAppVer(String version) {
        preferences.edit().putString("prev_app_ver", version).apply();
    }

    public String getLastNewDialogVersion() {
        return FileBackedPreference.lastNewDialogVersion(context).getString().orNull();
    }

    public void setLastNewDialogVersion(String version) {
        FileBackedPreference.lastNewDialogVersion(context).setString(version);
    }

    public boolean getShouldShowIntroductionScreen() {
        return FileBackedPreference.shouldShowIntroductionScreen(context).getBoolean().or(true);
    }

    public void setShouldShowIntroductionScreen(boolean shouldShow) {
        FileBackedPreference.shouldShowIntroductionScreen(context).setBoolean(shouldShow);
    }

    public boolean getShouldShowRegistrationDialog() {
        return FileBackedPreference.shouldShowRegistrationDialog(context).getBoolean().or(true);
    }

    public void setShouldNotShowRegistraionDialog() {
        FileBackedPreference.shouldShowRegistrationDialog(context).setBoolean(false);
    }

    public boolean shouldOfferExtend() {
        return FileBackedPreference.shouldOfferExtend(context).getBoolean().or(true);
    }

    public void setShouldOfferExtend(boolean shouldOffer) {
        FileBackedPreference.shouldOfferExtend(context).setBoolean(shouldOffer);
    }

    /**
     * new Date(-1) until the offer was first made.
     */
    public Date firstOfferedExtend() {
        return FileBackedPreference.firstOfferedExtend(context).getDate();
    }

    public void setFirstOfferedExtend(Date date) {
        FileBackedPreference.firstOfferedExtend(context).setDate(date);
    }

    public String getTopAppsJson() {
        // Empty string, not null, before anything is stored.
        return FileBackedPreference.topAppsJson(context).getString().or("");
    }

    public void setTopAppsJson(String json) {
        FileBackedPreference.topAppsJson(context).setString(json);
    }

    public void markTipDisplayed(Tip tip) {
        // Keyed by tipId, so tips sharing an id share one displayed flag.
        setBoolean("tip_displayed_" + tip.tipId, true);
    }

    public boolean shouldDisplayTip(Tip tip) {
        return !preferences.getBoolean("tip_displayed_" + tip.tipId, false);
    }

    public void setWidgetWidth(int appWidgetId, int newOptionsWidth) {
        preferences.edit().putInt("widget_width_" + appWidgetId, newOptionsWidth).apply();
    }

    public Optional<Integer> getWidgetWidth(int appWidgetId) {
        String key = "widget_width_" + appWidgetId;
        // contains() tells a stored 0 apart from no stored width.
        return preferences.contains(key) ? Optional.of(preferences.getInt(key, 0)) : Optional.<Integer>absent();
    }

    public void removeWidgetWidth(int appWidgetId) {
        // Afterwards getWidgetWidth is absent for this id.
        preferences.edit().remove("widget_width_" + appWidgetId).apply();
    }

    // Community figures from the server

    public int getPercentageOfDataPlanUsed(TimeFrame timeFrame) {
        // The key ends with timeFrame's toString(), so changing that string orphans values stored
        // under the old one. Missing figures read 0.
        return preferences.getInt("community_percentage_of_data_plan_used_" + timeFrame, 0);
    }

    public void setPercentageOfDataPlanUsed(TimeFrame timeFrame, int percentage) {
        preferences.edit().putInt("community_percentage_of_data_plan_used_" + timeFrame, percentage).apply();
    }

    public long getDataUsed(TimeFrame timeFrame) {
        return preferences.getLong("community_data_used_" + timeFrame, 0);
    }

    public void setDataUsed(TimeFrame timeFrame, long usage) {
        preferences.edit().putLong("community_data_used_" + timeFrame, usage).apply();
    }

    public int getDataHoggersUsed(TimeFrame timeFrame) {
        return preferences.getInt("community_data_hoggers_used_" + timeFrame, 0);
    }

    public void setDataHoggersUsed(TimeFrame timeFrame, int hoggers) {
        preferences.edit().putInt("community_data_hoggers_used_" + timeFrame, hoggers).apply();
    }

    public UsageProfileScreenAdapterInterface.DataUsageRank getDataUsageRank() {
        // ABSOLUTE_BEGINNER when none is stored. A stored name that isn't a DataUsageRank constant
        // makes valueOf throw IllegalArgumentException.
        return UsageProfileScreenAdapterInterface.DataUsageRank.valueOf(preferences.getString("community_data_usage_rank",
                UsageProfileScreenAdapterInterface.DataUsageRank.ABSOLUTE_BEGINNER.name()));
    }

    public void setDataUsageRank(UsageProfileScreenAdapterInterface.DataUsageRank rank) {
        preferences.edit().putString("community_data_usage_rank", rank.name()).apply();
    }
}
