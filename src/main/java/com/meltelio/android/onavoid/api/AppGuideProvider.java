/*
 * Turns the community top-apps JSON into ranked app lists, both for the app guide and for single
 * uninstalled apps. Both public methods go through appsInCategory, which serves each category's
 * list from a static cache kept for one day after writing. On a miss it asks getUpToDateJson,
 * which prefers the JSON stored in SystemRepository if it belongs to the current month. Otherwise
 * it fetches from the server and saves the result, falling back to the stored copy when the fetch
 * fails. parseResponse rejects any response whose status is not 1.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.base.Objects;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGuideProvider {
    private final SystemRepository systemRepository;
    private final DataPlanStatusProvider dataPlanStatusProvider;
    private final CachedServerApis serverApis;
    /**
     * Static, so a list fetched by one instance serves every other instance until it expires a day
     * after being put.
     */
    private static final Cache<AppGuideData.Category, ImmutableList<AppGuideData.App>> appsInCategoryCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    @Inject
    public AppGuideProvider(SystemRepository systemRepository, DataPlanStatusProvider dataPlanStatusProvider, CachedServerApis serverApis) {
        this.systemRepository = systemRepository;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.serverApis = serverApis;
    }
    /**
     * The scope is only copied into the result; the list depends on the category alone.
     */
    public AppGuideData forCategoryAndScope(AppGuideData.Category selectedCategory, AppGuideData.Scope selectedScope) {
        Logger.d("started");
        String countryName = "Germany";
        AppGuideData results = new AppGuideData(selectedCategory, selectedScope, countryName, ImmutableList.copyOf(appsInCategory(selectedCategory)));
        Logger.d("finished");
        return results;
    }

    /**
     * The app as the community top lists give it, or null when neither list has it. It fits when
     * the plan has no cap or its average use is within what is left of the cap.
     */
    public UninstalledAppData forUninstalledApp(String packageName) {
        // Searches Usage before Trending, so a package in both lists is reported with its Usage
        // entry. Each category may trigger its own fetch on a cache miss.
        for (AppGuideData.Category category : AppGuideData.Category.values()) {
            for (AppGuideData.App app : appsInCategory(category)) {
                if (app.packageName.equals(packageName)) {
                    long cap = dataPlanStatusProvider.getCap();
                    // Example: a cap of 500 MB with 300 MB used this cycle and an average use of
                    // 150 MB gives 150 <= 200, so the app fits. Any negative cap makes it fit.
                    boolean willThisAppFit = cap < 0 || app.averageBytesUsed <= cap - dataPlanStatusProvider.getDataUsedSinceCycleStart();
                    return new UninstalledAppData(app.iconUrl, app.appName, willThisAppFit,
                            "market://details?id=" + packageName, app.averageBytesUsed);
                }
            }
        }
        return null;
    }

    private ImmutableList<AppGuideData.App> appsInCategory(AppGuideData.Category category) {
        ImmutableList<AppGuideData.App> res = appsInCategoryCache.getIfPresent(category);
        // At most two attempts are made. If both fail, the cached list is empty and stays so until
        // the entry expires.
        if (res == null) {
            List<AppGuideData.App> result = Lists.newArrayList();
            boolean success = false;
            int retry = 0;
            while(!success && retry < 2) {
                Logger.d("Trying to parse community with retry=" + retry);
                try {
                    // Drops entries added by a failed earlier attempt, so a retry never appends to
                    // a partial list.
                    result.clear();
                    final JSONObject jsonObject = getUpToDateJson();
                    JSONArray jsonApps;
                    if (category == AppGuideData.Category.Usage) {
                        jsonApps = jsonObject.getJSONArray("top_usage");
                    } else {
                        jsonApps = jsonObject.getJSONArray("top_trending");
                    }
                    for (int i = 0; i < jsonApps.length(); ++i) {
                        final JSONObject appObject = jsonApps.getJSONObject(i).getJSONObject("android_top_app");
                        result.add(new AppGuideData.App(appObject.getString("icon_url"),
                                appObject.getString("title").replace("\ufffd", ""/*strip replacement characters from the title*/),
                                appObject.getString("package"),
                                appObject.getInt("average_use"),
                                i + 1));
                    }
                    success = true;
                } catch (JSONException je) {
                    // Blanking the stored JSON makes the next attempt skip the repository copy and
                    // go to the server, since getUpToDateJson ignores an empty string.
                    ++retry;
                    Logger.e(je);
                    systemRepository.setTopAppsJson("");
                } catch (IOException e) {
                    Logger.e(e);
                    ++retry;
                }
            }
            res = ImmutableList.copyOf(result);
            appsInCategoryCache.put(category, res);
        }
        return res;
    }

    /**
     * The stored copy is tried first, then the server, and a stale stored copy is the fallback. A
     * stored copy whose date field is missing or unreadable is never kept as that fallback.
     */
    private JSONObject getUpToDateJson() throws IOException {
        JSONObject oldResponse = null;
        try {
            String jsonString =  systemRepository.getTopAppsJson();
            if (jsonString != null && !jsonString.equals("")) {
                final JSONObject jsonObject = parseResponse(jsonString);
                if (isUpToDate(jsonObject)) {
                    Logger.i("Community Top is up to date, using repository json.");
                    return jsonObject;
                }
                oldResponse = jsonObject;
            }
        } catch (JSONException je) {
            Logger.e(je);
        }
        Logger.i("Community Top is NOT up to date, getting a new one from server.");
        try {
            String jsonString = serverApis.getTopAppsJsonString();
            // Parsed before saving, so only text that passes parseResponse replaces the stored
            // JSON.
            JSONObject jsonObject = parseResponse(jsonString);
            systemRepository.setTopAppsJson(jsonString);
            Logger.i("Got a new community top JSON, saved to server.");
            return jsonObject;
        } catch (IOException e) {
            Logger.e(e);
            if (oldResponse != null) {
                return oldResponse;
            }
            throw e;
        } catch (Exception e) {
            Logger.e(e);
            if (oldResponse != null) {
                return oldResponse;
            }
            // With no fallback, a JSON error is rethrown as an IOException so the retry loop in
            // appsInCategory retries; other failures leave as unchecked exceptions, which it does
            // not catch.
            if (e instanceof JSONException) {
                throw new IOException(e);
            }
            throw new RuntimeException(e);
        }
    }

    private boolean isUpToDate(JSONObject jsonObject) throws JSONException {
        // Up to date means the date field equals the first day of the current month in
        // year-month-day form, so a list stamped for any earlier month goes to the server.
        return jsonObject.getString("date").equals(new DateTime().withDayOfMonth(1).toLocalDate().toString());
    }

    private JSONObject parseResponse(String jsonString) throws IOException, JSONException {
        JSONObject jsonResponse = new JSONObject(jsonString);
        // A missing status throws JSONException; any integer other than 1 is reported as an
        // IOException.
        if (!Objects.equal(jsonResponse.getInt("status"), 1)) {
            throw new IOException("Invalid response!");
        }
        return jsonResponse;
    }
}
