/*
 * Client for several server endpoints. Each method takes a WebApiClient from the injected provider
 * and builds the request's path, query or JSON body, then either blocks for the response bytes or
 * returns a future. The async methods chain the response future through Futures.transformAsync
 * with a direct executor, then submit UTF-8 decoding and Gson parsing to the shared
 * executorService, so parsing does not run on the thread that completed the response. The nested
 * classes are the Gson models for those responses, with no logic beyond toString and resource
 * lookups.
 */
package com.meltelio.android.onavoid.client;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meltelio.android.common.FutureUtils;
import com.meltelio.android.common.client.SavingsParser;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.meltelio.client.ServerTimeSyncInterface;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

import org.joda.time.Instant;
import org.joda.time.ReadableInstant;
import org.json.JSONException;

public class ServerApis implements ServerTimeSyncInterface {

            private final Gson gson;

            /**
             * Only the async methods use this, for parsing; the blocking methods parse on the
             * caller's thread.
             */
            private final ListeningExecutorService executorService;

            /**
             * A WebApiClient is taken from this provider at the start of each request, and the
             * chained builder calls are applied to that instance.
             */
            private final Provider<WebApiClient> webApiClient;

    /**
     * Gson model for one element of the savings_ratios response.
     */
    public static class PackageSavingsRatio {

                    /**
                     * Gson fills these final fields reflectively, so parsed instances do not go
                     * through the constructor.
                     */
                    @SerializedName("package")
                    public final String packageName;

                    @SerializedName("savings_ratio")
                    public final double savingsRatio;

        public PackageSavingsRatio(String packageName, double savingsRatio) {
            this.packageName = packageName;
            this.savingsRatio = savingsRatio;
        }

        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("packageName", packageName)
                    .add("savingsRatio", savingsRatio)
                    .toString();
        }
    }

    /**
     * Gson model for one element of the app_percentiles response; unlike the other models, its
     * numeric fields are not final.
     */
    public static class AppPercentile {

                    @SerializedName("package")
                    public final String packageName;

                    public long percentile;

                    @SerializedName("max_bytes")
                    public long maxBytes;

                    @SerializedName("everyone_avg_fg_pcnt")
                    public long everyoneAverageForegroundPercentage;

                    @SerializedName("everyone_avg_wifi_daily_bytes")
                    public long everyoneAverageWifiDailyBytes;

                    @SerializedName("everyone_average_daily_duration_ms")
                    public long everyoneAverageDailyDuration;

                    @SerializedName("everyone_average_daily_bytes")
                    public long everyoneAverageDailyBytes;

        public AppPercentile(String packageName,
                             long percentile,
                             long maxBytes,
                             long everyoneAverageForegroundPercentage,
                             long everyoneAverageWifiDailyBytes,
                             long everyoneAverageDailyDuration,
                             long everyoneAverageDailyBytes) {
            this.packageName = packageName;
            this.percentile = percentile;
            this.maxBytes = maxBytes;
            this.everyoneAverageForegroundPercentage = everyoneAverageForegroundPercentage;
            this.everyoneAverageWifiDailyBytes = everyoneAverageWifiDailyBytes;
            this.everyoneAverageDailyDuration = everyoneAverageDailyDuration;
            this.everyoneAverageDailyBytes = everyoneAverageDailyBytes;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("packageName", packageName)
                    .add("percentile", percentile)
                    .add("maxBytes", maxBytes)
                    .add("everyoneAverageForegroundPercentage", everyoneAverageForegroundPercentage)
                    .add("everyoneAverageWifiDailyBytes", everyoneAverageWifiDailyBytes)
                    .add("everyoneAverageDailyDuration", everyoneAverageDailyDuration)
                    .add("everyoneAverageDailyBytes", everyoneAverageDailyBytes)
                    .toString();
        }
    }

    /**
     * Gson model for one element of the app_profiles response; the icon and label lookups take the
     * internal category name.
     */
    public static class AppCategory {

                    @SerializedName("package")
                    public final String packageName;

                    public final String playCategoryName;

                    /**
                     * The JSON key category_display_name fills internalCategoryName, which is the
                     * value the resource lookups below receive.
                     */
                    @SerializedName("category_display_name")
                    public final String internalCategoryName;

        public AppCategory(final String packageName, final String playCategoryName, final String internalCategoryName) {
            this.packageName = packageName;
            this.playCategoryName = playCategoryName;
            this.internalCategoryName = internalCategoryName;
        }

        public String toString() {
            // Builds a fresh Gson with serializeNulls on each call, so null names still appear,
            // e.g. {"package":"a","playCategoryName":null,"category_display_name":null}.
            return new GsonBuilder().serializeNulls().create().toJson(this);
        }

        public int getCategoryDisplayNameResource() {
            // The mapping from category name to Android resource id lives in AppProfileUtils; this
            // only passes internalCategoryName along.
            return AppProfileUtils.getCategoryDisplayNameResource(internalCategoryName);
        }

        public int getIconResource() {
            return AppProfileUtils.getCategoryIconResource(internalCategoryName);
        }

    }

    @Inject
    public ServerApis(final Gson gson,
                      final ListeningExecutorService executorService,
                      final Provider<WebApiClient> webApiClient) {
        this.gson = gson;
        this.executorService = executorService;
        this.webApiClient = webApiClient;
    }

    /**
     * Fetches per-app savings since the given instant with a blocking GET and parses the body
     * through SavingsParser. JSON and parse errors are rethrown as IOException, so callers handle
     * one checked type.
     */
    public List<SavingsParser.AppSavingsEntry> savings(ReadableInstant since) throws IOException {
        try {
            Logger.d("started");
            // The since query is in whole seconds, and the division truncates: 1,500,999 ms sends
            // since=1500.
            byte[] response = webApiClient.get().appendAppAction("android_count_savings")
                    .appendQuery("since", Long.toString(since.getMillis() / 1000))
                    .appendPid()
                    .doBlocking("GET");
            return SavingsParser.appSavingsEntriesFromServerStatsResponse(new String(response, Charsets.UTF_8));
        } catch (final JSONException e) {
            throw new IOException(e);
        } catch (final ParseException e) {
            throw new IOException(e);
        } finally {
            // Runs on success and failure alike, so every "started" log has a matching "finished".
            Logger.d("finished");
        }
    }

    /**
     * Posts the package list and returns a future of the parsed categories. The method returns
     * once the request is issued, so the "finished" log below marks that point, not completion.
     */
    public CheckedFuture<List<AppCategory>, IOException> packageCategories(final List<String> packages) throws IOException {
        Logger.d("started");
                    Logger.dfmt("packages=[%s]", Joiner.on(",").join(packages));
                    // The body is the JSON object {"packages": [...]} in the order of the given
                    // list.
                    final CheckedFuture<byte[], IOException> response = webApiClient.get()
                .appendPath("android")
                .appendPath("app_profiles")
                .appendPid()
                .appendLocale()
                .setJsonBody(ImmutableMap.of("packages", packages))
                .doAsync("POST");
                    // apply runs on the thread that completes the response and only hands the
                    // bytes to executorService. The outer wrapper gives the result the
                    // CheckedFuture type with IOException.
                    final CheckedFuture<List<AppCategory>, IOException> result = FutureUtils.withCheckedIOException(Futures.transformAsync(response, new AsyncFunction<byte[], List<AppCategory>>() {
            @Override
            public ListenableFuture<List<AppCategory>> apply(final byte[] bytes) throws Exception {
                return executorService.submit(new Callable<List<AppCategory>>() {
                    @Override
                    public List<AppCategory> call() {
                       final String responseString = new String(bytes, Charsets.UTF_8);
                        Logger.dfmt("response=%s", responseString);
                        // The anonymous TypeToken subclass keeps the generic List<AppCategory>
                        // type at runtime, which Gson needs in order to build AppCategory
                        // elements.
                        final List<AppCategory> appCategories = gson.fromJson(responseString, new TypeToken<List<AppCategory>>() {
                        }.getType());
                        // Guarded so that the join is skipped when logging is off; it calls each
                        // category's toString, and each call builds a new Gson.
                        if (Logger.SHOULD_LOG) {
                            Logger.dfmt("categories=[%s]", Joiner.on(",").join(appCategories));
                        }
                        return appCategories;
                    }
                });
            }
        }, MoreExecutors.directExecutor()));
        Logger.d("finished");
        return result;
    }

    /**
     * Blocking PUT whose body is {"packages": [...]}; any Collection works because it is
     * serialized as a JSON array.
     */
    public List<PackageSavingsRatio> savingsRatios(final Collection<String> packages) throws IOException {
        try {
            Logger.d("started");
            final byte[] response = webApiClient.get().appendPath("android")
                    .appendPath("savings_ratios")
                    .appendPid()
                    .setJsonBody(ImmutableMap.of("packages", packages))
                    .doBlocking("PUT");
            final String responseString = new String(response, Charsets.UTF_8);
            Logger.dfmt("response=%s", responseString);
            return gson.fromJson(responseString, new TypeToken<List<PackageSavingsRatio>>() {
            }.getType());
        }
        catch (final JsonParseException ex) {
            // JsonParseException is unchecked; wrapping it keeps malformed bodies within the
            // declared IOException.
            throw new IOException(ex);
        }
        finally {
            Logger.d("finished");
        }
    }

    /**
     * PUTs the traffic rows as {"app_traffics": [...]} and returns a future of percentile entries,
     * parsed on executorService the same way as in packageCategories.
     */
    public CheckedFuture<List<AppPercentile>, IOException> packagePercentiles(final List<AppTrafficTable.AppTraffic> appTraffics) {
        Logger.d("started");
                    final CheckedFuture<byte[], IOException> response = webApiClient.get().appendPath("android")
                    .appendPath("app_percentiles")
                    .appendPid()
                    .setJsonBody(ImmutableMap.of("app_traffics", appTraffics))
                    .doAsync("PUT");
        final CheckedFuture<List<AppPercentile>, IOException> result = FutureUtils.withCheckedIOException(Futures.transformAsync(response, new AsyncFunction<byte[], List<AppPercentile>>() {
            @Override
            public ListenableFuture<List<AppPercentile>> apply(final byte[] bytes) throws Exception {
                return executorService.submit(new Callable<List<AppPercentile>>() {
                    @Override
                    public List<AppPercentile> call() {
                        String responseString = new String(bytes, Charsets.UTF_8);
                        Logger.dfmt("response=%s", responseString);
                        final List<AppPercentile> appPercentiles = gson.fromJson(responseString, new TypeToken<List<AppPercentile>>() {
                        }.getType());
                        // Unlike packageCategories, this join is not guarded by Logger.SHOULD_LOG.
                        Logger.dfmt("categories=[%s]", Joiner.on(",").join(appPercentiles));

                        return appPercentiles;
                    }
                });
            }
        }, MoreExecutors.directExecutor()));
        Logger.d("finished");
        return result;
    }

    /**
     * GETs android/time and converts the "timestamp" string from seconds to a Joda Instant in
     * milliseconds. The result is a plain ListenableFuture, so failures reach callers as the
     * exceptions raised below, not wrapped in IOException.
     */
    @Override
    public ListenableFuture<Instant> serverTime() {
        ListenableFuture<byte[]> response = webApiClient.get().appendPath("android").appendPath("time").doAsync("GET");
        return Futures.transformAsync(response, new AsyncFunction<byte[], Instant>() {
            @Override
            public ListenableFuture<Instant> apply(final byte[] bytes) throws Exception {
                return executorService.submit(new Callable<Instant>() {
                    @Override
                    public Instant call () throws Exception {
                        String body = new String(bytes, Charsets.UTF_8);
                        Type t = new TypeToken<Map<String, String>>(){}.getType();
                        Map<String,String> map = gson.fromJson(body, t);
                        // Example: {"timestamp":"42"} yields an Instant at 42000 ms. A missing key
                        // makes Long.parseLong(null) throw NumberFormatException, which fails the
                        // returned future.
                        return new Instant(Long.parseLong(map.get("timestamp")) * 1000);
                    }
                });
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Returns the raw top_apps body as a string without parsing, leaving JSON handling to the
     * caller; it uses the same appendPid and appendLocale calls as packageCategories.
     */
    public String getTopAppsJsonString() throws IOException {
            byte[] response = webApiClient.get().appendPath("android").appendPath("top_apps")
                    .appendPid()
                    .appendLocale()
                    .doBlocking("GET");
            // Decoding by charset name can throw UnsupportedEncodingException, which is an
            // IOException and so falls under the throws clause.
            return new String(response, "UTF-8");
        }
}
