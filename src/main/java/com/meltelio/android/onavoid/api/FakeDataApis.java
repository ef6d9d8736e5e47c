/*
 * Stands in for the data service with fixed and partly random figures, except the app guide and
 * uninstalled-app lookups, which read a top-apps JSON. dataForAppGuide goes through
 * getUpToDateJson, which reuses the copy kept in SystemRepository while its date is the first of
 * the current month and otherwise downloads a new one and stores it; dataForUninstalledApp reads
 * the stored copy only. Both check replies with parseResponse, which rejects any reply whose
 * status is not 1, and both log failures instead of throwing. The shared Random makes the danger
 * status, Extend savings and chart bars change between calls.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.meltelio.android.onavoid.utils.AppProfileUtils.CategoryProfile;
import com.meltelio.dataplan.DataPlanOverflowStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakeDataApis implements DataApis {

    /**
     * Icon address used for a package that neither stored top-apps list contains.
     */
    public static final String SAMPLE_ICON_URL =
            "https://lh5.ggpht.com/oTRAwvYA2A8QRpWw0GwuzHmV_-ZbLikzoQTOt2cJKJFVvmSNJO_V-NZe60rSHL77_mGK=w124";
    private final Context context;
    /**
     * One Random per instance feeds every randomized value below.
     */
    private final Random random;

    /**
     * Five one-month cycles whose starts step back one month each; cycleById searches this list,
     * and dataForCycle uses its first entry when given cycleId 0.
     */
    public final static ImmutableList<CycleRange> cycles = ImmutableList.of(
            new CycleRange(new DateTime(2013, 7, 20, 0, 0), Months.ONE, 4, "x"),
            new CycleRange(new DateTime(2013, 6, 20, 0, 0), Months.ONE, 4, "x"),
            new CycleRange(new DateTime(2013, 5, 20, 0, 0), Months.ONE, 4, "x"),
            new CycleRange(new DateTime(2013, 4, 20, 0, 0), Months.ONE, 4, "x"),
            new CycleRange(new DateTime(2013, 3, 20, 0, 0), Months.ONE, 4, "x")
    );
    /**
     * Linear search by id; an unknown id throws RuntimeException rather than returning null.
     */
    public CycleRange cycleById(int cycleId) {
        for (CycleRange cycle : cycles) {
            if (cycle.id == cycleId) {
                return cycle;
            }
        }
        throw new RuntimeException("Can't find cycle with id=" + cycleId);
    }

    public FakeDataApis(Context context) {
        this.context = context.getApplicationContext();
        random = new Random();
    }

    @Override
    public Drawable fetchIconForPackage(String packageName) {
        return AppProfileUtils.getAppIcon(packageName, context);
    }

    @Override
    public OverviewData dataForOverview() {
        // nextInt(6) == 0 gives Danger on about one call in six. The category byte counts add up
        // to the 500 MB used, and each integer equals that category's share in percent, e.g. 220 /
        // 500 = 44 and 45 / 500 = 9. Extend savings of 204 MB are present on about half of calls.
        return new OverviewData.Builder()
                .setDaysLeft(6)
                .setBytesLeft(100 * BYTES_IN_MB)
                .setBytesUsed(500 * BYTES_IN_MB)
                .setDataPlanStatus(random.nextInt(6) == 0 ?
                        DataPlanOverflowStatus.Danger :
                        DataPlanOverflowStatus.Safe)
                .setCategories(Futures.immediateFuture(ImmutableList.of(
                                new OverviewData.Category(CategoryProfile.Video.displayNameResource, CategoryProfile.Video.iconResource, 220 * BYTES_IN_MB, 44),
                                new OverviewData.Category(CategoryProfile.Music.displayNameResource, CategoryProfile.Music.iconResource, 80 * BYTES_IN_MB, 16),
                                new OverviewData.Category(CategoryProfile.Social.displayNameResource, CategoryProfile.Social.iconResource, 50 * BYTES_IN_MB, 10),
                                new OverviewData.Category(CategoryProfile.Travel.displayNameResource, CategoryProfile.Travel.iconResource, 45 * BYTES_IN_MB, 9),
                                new OverviewData.Category(CategoryProfile.Tools.displayNameResource, CategoryProfile.Tools.iconResource, 35 * BYTES_IN_MB, 7),
                                new OverviewData.Category(CategoryProfile.OS.displayNameResource, CategoryProfile.OS.iconResource, 20 * BYTES_IN_MB, 4),
                                new OverviewData.Category(CategoryProfile.Sports.displayNameResource, CategoryProfile.Sports.iconResource, 30 * BYTES_IN_MB, 6),
                                new OverviewData.Category(CategoryProfile.Education.displayNameResource, CategoryProfile.Education.iconResource, 20 * BYTES_IN_MB, 4)
                        ))
                )
                .setExtendInstalled(true)
                .setBytesSavedByExtend(Futures.immediateFuture(
                        random.nextBoolean() ? Optional.of(204 * BYTES_IN_MB) : Optional.<Long>absent()))
                .build();
    }

    @Override
    public CycleData dataForCycle(int cycleId, CycleResolution resolution) {
        // Zero is mapped to the first cycle's id; any other value goes to cycleById unchanged and
        // throws if no cycle has it.
        if (cycleId == 0) {
            cycleId = cycles.get(0).id;
        }

        // Plan figures are fixed at 620 MB used of 1024 MB; only the chart series varies between
        // calls.
        return new CycleData.Builder()
                .setCycles(cycles)
                .setSelectedCycle(cycleById(cycleId))
                .setSelectedResolution(resolution)
                .setBytesUsed(620 * BYTES_IN_MB)
                .setBytesInPlan(1024 * BYTES_IN_MB)
                .setBytesUsedGroupedForChart(getBytesUsedGroupedForChart(resolution))
                .setApps(ImmutableList.of(
                        new CycleData.App("Facebook", "com.facebook.katana", 100 * BYTES_IN_MB, Optional.of(20 * BYTES_IN_MB)),
                        new CycleData.App("Twitter", "com.facebook.katana", 80 * BYTES_IN_MB, Optional.<Long>absent()),
                        new CycleData.App("Google Drive", "com.facebook.katana", 70 * BYTES_IN_MB, Optional.of(10 * BYTES_IN_MB)),
                        new CycleData.App("Facebook", "com.facebook.katana", 60 * BYTES_IN_MB, Optional.<Long>absent()),
                        new CycleData.App("Facebook", "com.facebook.katana", 50 * BYTES_IN_MB, Optional.of(20 * BYTES_IN_MB)),
                        new CycleData.App("Facebook", "com.facebook.katana", 40 * BYTES_IN_MB, Optional.of(20 * BYTES_IN_MB))
                ))
                .build();
    }

    /**
     * Daily resolution yields 28 to 31 bars because nextInt(4) gives 0 to 3, and any other
     * resolution yields 4 bars; each bar is 10 to 59 MB because nextInt(50) gives 0 to 49 before
     * 10 is added.
     */
    private List<Long> getBytesUsedGroupedForChart(CycleResolution resolution) {
        int numChartEntries = resolution == CycleResolution.Daily ? random.nextInt(4) + 28 : 4;
        List<Long> result = Lists.newArrayList();
        for (int i = 0; i < numChartEntries; i++) {
            result.add((random.nextInt(50) + 10) * BYTES_IN_MB);
        }

        return result;
    }

    @Override
    public CycleRange setCustomCycleRange(DateTime from, DateTime to) {
        // Builds a range from the two instants with -1 as its last argument and stores nothing, so
        // getCustomCycleRange is unaffected.
        return new CycleRange(from, to, -1);
    }

    @Override
    public CycleRange getCustomCycleRange() {
        // Always null, whatever setCustomCycleRange was given.
        return null;
    }

    @Override
    public InstalledAppData dataForInstalledApp(String packageName, int cycleId, CycleResolution resolution) {
        // cycleId goes to cycleById unchanged, so unlike dataForCycle a 0 is not mapped to the
        // first cycle and throws unless some cycle has id 0. The usage bucket is a random 0 to 99,
        // and the 5 MB of Extend savings appear on about half of calls.
        return new InstalledAppData.Builder()
                .setPackageName(packageName)
                .setAppName("Hair Salon")
                .setCycles(cycles)
                .setSelectedCycle(cycleById(cycleId))
                .setSelectedResolution(resolution)
                .setBytesUsed(55 * BYTES_IN_MB)
                .setBytesSavedByExtend(random.nextBoolean() ? Optional.of(5 * BYTES_IN_MB) : Optional.<Long>absent())
                .setBytesUsedGroupedForChart(getBytesUsedGroupedForChart(resolution))
                .setBytesUsedInWifi(30 * BYTES_IN_MB)
                .setBytesUsedInForeground(40 * BYTES_IN_MB)
                .setBytesUsedInBackground(40 * BYTES_IN_MB)
                .setBytesUsed(40 * BYTES_IN_MB)
                .setBytesUsedInForeground(40 * BYTES_IN_MB)
                .setUsageBucket(Futures.immediateFuture((long) random.nextInt(100)))
                .setMaxBytesBucketUsageToShow(Futures.immediateFuture(600 * BYTES_IN_MB))
                .build();
    }

    /**
     * Scans entries in order, reading each one's android_top_app object, and returns the first
     * whose package equals packageName, passing 0 as the last argument; returns null when none
     * matches. A missing key throws JSONException, which ends the scan.
     */
    private AppGuideData.App scanJsonArray(JSONArray categoryApps, String packageName) throws JSONException {
        for (int i = 0; i < categoryApps.length(); i++) {
            JSONObject app = categoryApps.getJSONObject(i).getJSONObject("android_top_app");
            final String scannerPackageName = app.getString("package");
            if (scannerPackageName.equals(packageName)) {
                return new AppGuideData.App(
                        app.getString("icon_url"),
                        app.getString("title"),
                        app.getString("package"),
                        app.getInt("score"),
                        0
                );
            }
        }
        return null;
    }

    @Override
    public UninstalledAppData dataForUninstalledApp(String packageName) {
        Logger.d("xxxx yyyy " + packageName);
        AppGuideData.App app = null;
        try {
            // Reads only the stored copy, never the server, and searches top_usage before
            // top_trending, so a package in both lists gets its top_usage entry.
            JSONObject jsonObject = parseResponse(SystemRepository.getInstance().getTopAppsJson());
            app = scanJsonArray(jsonObject.getJSONArray("top_usage"), packageName);
            if (app == null) {
                app = scanJsonArray(jsonObject.getJSONArray("top_trending"), packageName);
            }
        } catch (JSONException e) {
            // Failures are only logged; every failure path leaves app null, so the fallback below
            // applies.
            Logger.e(e);
        } catch (IOException e) {
            Logger.e(e);
        }
        // A package found in neither list falls back to the sample icon and its package name.
        if (app == null) {
            app = new AppGuideData.App(SAMPLE_ICON_URL, packageName, packageName, 0, 0);
        }
        assert app != null;
        return new UninstalledAppData(
                app.iconUrl,
                app.appName,
                true,
                "market://details?id=" + packageName,
                app.averageBytesUsed
        );
    }

    /**
     * Logs the whole raw string, then requires a numeric status of 1. A missing or different
     * status gives IOException, while text that is not a JSON object, or a non-numeric status,
     * gives JSONException.
     */
    private JSONObject parseResponse(String jsonString) throws IOException, JSONException {
        Logger.i("jsonString=" + jsonString);
        JSONObject jsonResponse = new JSONObject(jsonString);
        if (!jsonResponse.has("status") || jsonResponse.getInt("status") != 1) {
            throw new IOException("Invalid response!");
        }
        return jsonResponse;
    }

    @Override
    public AppGuideData dataForAppGuide(AppGuideData.Category category, AppGuideData.Scope scope) {

        List<AppGuideData.App> apps = new ArrayList<AppGuideData.App>();
        try {
            JSONObject jsonObject = getUpToDateJson();
            JSONArray jsonArray;
            // Usage reads top_usage and every other category reads top_trending; scope is only
            // copied into the result and does not change which entries are read.
            if (category == AppGuideData.Category.Usage) {
                jsonArray = jsonObject.getJSONArray("top_usage");
            } else {
                jsonArray = jsonObject.getJSONArray("top_trending");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject app = jsonArray.getJSONObject(i)
                        .getJSONObject("android_top_app");
                // The last argument is the position in the array plus one, so the first entry gets
                // 1.
                apps.add(new AppGuideData.App(
                        app.getString("icon_url"),
                        app.getString("title"),
                        app.getString("package"),
                        app.getInt("score"),
                        i + 1
                ));
            }
        } catch (JSONException e) {
            // A failure part way through keeps the apps added before it, so the result can hold a
            // shorter list or an empty one.
            Logger.e(e);
        } catch (IOException e) {
            Logger.e(e);
        }
        // The region is fixed at "Germany", whatever scope is passed.
        return new AppGuideData(category, scope, "Germany", ImmutableList.copyOf(apps));
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // Reports every package as not installed.
        return false;
    }

    /**
     * Returns the stored top-apps JSON when it has status 1 and is current; otherwise it downloads
     * a new copy.
     */
    private JSONObject getUpToDateJson() throws IOException {
        SystemRepository systemRepository = SystemRepository.getInstance();
        JSONObject jsonObject = null;
        try {
            jsonObject = parseResponse(systemRepository.getTopAppsJson());
            // A stored copy with bad JSON or no date field throws JSONException and is refetched
            // below; a stored copy whose status is not 1 raises IOException, which this block does
            // not catch and which leaves the method.
            if (isUpToDate(jsonObject)) {
                Logger.i("Community Top is up to date, using repository json.");
                return jsonObject;
            }
        } catch (JSONException e) {
            // Stored JSON is unusable; fall through and fetch a fresh copy.
        }

        Logger.i("Community Top is NOT up to date, getting a new one from server.");
        WebApiClient client = new WebApiClient(FakeDataApis.this.context)
                .appendPath("android")
                .appendPath("top_apps")
                .appendIdentityParameters();

        // Response bytes are decoded as UTF-8; anything doBlocking throws is not caught here.
        String res = new String(client.doBlocking("GET"), "UTF-8");

        try {
            // Only a reply that passes parseResponse is written to the repository, so a bad reply
            // leaves the previous copy in place; its JSONException is rethrown wrapped in
            // IOException.
            jsonObject = parseResponse(res);
            systemRepository.setTopAppsJson(res);
            Logger.i("Got a new community top JSON, saved to server.");
            return jsonObject;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Current means the date field equals the first day of this month in the yyyy-MM-dd form of
     * LocalDate.toString, in the default time zone. A copy dated the first of a month therefore
     * stays current for that whole month and is refetched once the month changes.
     */
    private boolean isUpToDate(JSONObject jsonObject) throws JSONException {
        DateTime now = new DateTime();
        return jsonObject.getString("date").equals(now.withDayOfMonth(1).toLocalDate().toString());
    }

    @Override
    public ReadablePeriod getCurrentCyclePeriod() {
        // Matches the one-month length of every entry in cycles.
        return Months.ONE;
    }
}
