/*
 * Fetches the community profile for an app name and version from the web API, parses the JSON
 * reply and caches each single-app result for a day. On a cache miss, the public fetch calls the
 * private fetch. That method turns the app-to-version map into query parameters, sends a blocking
 * GET for the app_profiles action and passes the response bytes to parseResponse. The cache is
 * static, so all instances share it.
 */
package com.meltelio.android.onavoid.client;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.profile.CommunityAppProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityAppProfileFetcher {
    private static final Cache<String,Optional<CommunityAppProfile>> communityAppProfileCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    /**
     * Held as a provider, so each fetch obtains its client through get() when the request is made.
     */
    private final Provider<WebApiClient> webApiClient;

    @Inject
    public CommunityAppProfileFetcher(Provider<WebApiClient> webApiClient) {
        this.webApiClient = webApiClient;
    }

    /**
     * Returns one profile per app entry in the response; any network or parse failure propagates
     * to the caller.
     */
    private List<CommunityAppProfile> fetch(Map<String, String> appsAndVersions) throws Exception {
        Logger.d("started");
        Map<String, String> params = createAppNamesString(appsAndVersions);

        // Blocks the calling thread until the response bytes come back.
        byte[] response = webApiClient.get().appendAppAction("app_profiles").appendQueryParameters(params).appendPid().
                doBlocking("GET");
        List<CommunityAppProfile> result = parseResponse(response);

        Logger.d("finished");
        return result;
    }

    /**
     * Returns the first parsed profile, or null when the response lists none.
     */
    public CommunityAppProfile fetch(final String appName, final String versionName) throws Exception {
        // TODO: Maybe should we implement dog piling prevention here as well? (see CachedServerApis)
        try {
            // Create a cache key that won't collide:
            String cacheKey = new JSONArray().put(appName).put(versionName).toString();
            // The cache stores an Optional because Guava caches cannot hold null. An absent result
            // is cached for a day as well, so an app with no profile is not requested again until
            // the entry expires. Loader failures arrive as ExecutionException and are rethrown
            // unchecked.
            return communityAppProfileCache.get(cacheKey, new Callable<Optional<CommunityAppProfile>>() {
                @Override
                public Optional<CommunityAppProfile> call() throws Exception {
                    List<CommunityAppProfile> profiles = fetch(ImmutableMap.of(appName, versionName));
                    return profiles.size() > 0 ? Optional.of(profiles.get(0)) : Optional.<CommunityAppProfile>absent();
                }
            }).orNull();
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each map entry becomes one query parameter named apps[appName], with the version as its
     * value.
     */
    private static Map<String, String> createAppNamesString(Map<String, String> appsAndVersions) {
        Map<String, String> params = new HashMap<>();
        for (String appName : appsAndVersions.keySet()) {
            String versionName = appsAndVersions.get(appName);
            params.put(String.format("apps[%s]", appName), versionName); // ex: "apps[fi.foo.ad.bar]" -> [1.2.3]"
        }

        return params;
    }

    private static List<CommunityAppProfile> parseResponse(byte [] responseData) throws Exception {
        // Decoded as UTF-8, so multi-byte characters in the response arrive as single characters.
        String jsonString = new String(responseData, "UTF-8");
        Logger.i("jsonString=" + jsonString);
        JSONObject jsonResponse = new JSONObject(jsonString);

        // Both fields are checked before status is read; without this, getInt would throw
        // JSONException instead of this IOException.
        if (!jsonResponse.has("status") || !jsonResponse.has("app_profiles")) {
            throw new IOException("Invalid response!");
        }

        // Any status other than 1, for example 0 or 2, counts as a failed request.
        if (jsonResponse.getInt("status") != 1) {
            throw new IOException("Request failed!");
        }

        JSONObject appsMap = jsonResponse.getJSONObject("app_profiles");

        List<CommunityAppProfile> profiles = new ArrayList<CommunityAppProfile>();
        // names() returns null for an empty object, so an empty app_profiles map yields an empty
        // list instead of a NullPointerException.
        if (appsMap.names() != null) {
            for (int i = 0; i < appsMap.names().length(); i++) {
                String appName = appsMap.names().getString(i);
                Logger.i("appName=" + appName);
                JSONObject appInfo = appsMap.getJSONObject(appName);
                // The object stored under each app-name key is passed whole to the
                // CommunityAppProfile constructor, which reads the profile fields from it.
                CommunityAppProfile profile = new CommunityAppProfile(appInfo);
                profiles.add(profile);
                Logger.ifmt(
                        "Added CommunityAppProfile for %s (%s): rating=%d, avg_bytes=%d",
                        profile.packageName, profile.version, profile.meltelioRating,
                        profile.averageBytesPerDay);
            }
        }
        return profiles;
    }

}
