/*
 * Supplies fixed local profiles for traffic sources that are not ordinary installed packages: Play
 * downloads, Google services, the OS, streaming, shared-UID bundles and manually entered usage.
 * The constructor fills a map keyed by package name once. Profiles added through addProfile with a
 * category also get an entry in a second map of package-to-category records. Callers then query
 * the names, single profiles or the category map, and the class itself adds nothing after
 * construction.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.common.collect.Maps;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.meltelio.android.onavoid.utils.HardCodedProcesses;
import com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hardcoded details of certain 'apps' which are not really apps,
 * e.g. downloads from Play Store or the OS itself.
 */
@Singleton
public class HardCodedAppProfileProvider {
    public static final String MANUALLY_ENTERED_DATA_PACKAGE_NAME = "com.meltelio.android.manually_entered_data";
    public static final String MANUALLY_ENTERED_DATA_FRIENDLY_NAME = "Previous data usage";

    public static final String GOOGLE_SERVICES_PACKAGE_NAME = "com.google.process.gapps";
    public static final String GOOGLE_SERVICES_FRIENDLY_NAME = "Google Apps";
    public static final String GOOGLE_SERVICES_CATEGORY_NAME = "PRODUCTIVITY";

    public static final String OTHER_SERVICES_PACKAGE_NAME = "android.unaccounted";
    public static final String OTHER_FRIENDLY_NAME = "Android OS";
    public static final String OTHER_SERVICES_CATEGORY_NAME = "OS";

    public static final String PLAY_DOWNLOADER_PACKAGE_NAME = "android.process.media";
    public static final String PLAY_DOWNLOADER_FRIENDLY_NAME = "Google Play Downloads";
    public static final String PLAY_DOWNLOADER_CATEGORY_NAME = "OS";

    public static final String VIDEO_CATEGORY_NAME = "STREAMING";
    public static final String VIDEO_FRIENDLY_NAME = "Streaming";

    /**
     * Keyed by packageName. A later put with the same key replaces the earlier profile.
     */
    private Map<String, LocalAppProfile> profiles;
    /**
     * Holds only profiles whose category is non-null, so the bundle and manually-entered entries
     * never appear here.
     */
    private final Map<String, ServerApis.AppCategory> packagesToCategories = Maps.newHashMap();

    @Inject
    public HardCodedAppProfileProvider(Context context, SharedUidProcessStatsBundler bundler) {
        profiles = new HashMap<String, LocalAppProfile>();

        // Loaded once and shared by every bundle profile and by the manually-entered profile,
        // which have no icon of their own.
        final Drawable defaultIcon = DefaultIcon.getDefaultAppIcon(context);

        // Version and path are empty strings and the install time is 0 for every hard-coded entry.
        addProfile(new LocalAppProfile(PLAY_DOWNLOADER_FRIENDLY_NAME,
                PLAY_DOWNLOADER_PACKAGE_NAME, PLAY_DOWNLOADER_CATEGORY_NAME,
                AppProfileUtils.CategoryProfile.OS.name(), "", "", 0, context.getResources().getDrawable(
                R.drawable.google_play_icon)));
        addProfile(new LocalAppProfile(GOOGLE_SERVICES_FRIENDLY_NAME,
                GOOGLE_SERVICES_PACKAGE_NAME, GOOGLE_SERVICES_CATEGORY_NAME,
                AppProfileUtils.CategoryProfile.Productivity.name(),
                "", "", 0, context.getResources().getDrawable(
                R.drawable.google_apps_icon)));
        // Bundles go straight into the map through the six-argument constructor, which leaves
        // category null, so they get no category record.
        for (SharedUidProcessStatsBundler.BundleDefinition bundle : bundler.getBundles()) {
            profiles.put(bundle.name, new LocalAppProfile(bundle.friendlyName, bundle.name,
                    "", "", 0, defaultIcon));
        }
        addProfile(new LocalAppProfile(OTHER_FRIENDLY_NAME, OTHER_SERVICES_PACKAGE_NAME,
                OTHER_SERVICES_CATEGORY_NAME,
                AppProfileUtils.CategoryProfile.OS.name(), "", "", 0,
                context.getResources().getDrawable(R.drawable.os_icon)));
        addProfile(new LocalAppProfile(VIDEO_FRIENDLY_NAME, HardCodedProcesses.VIDEO_PROCESS_NAME,
                VIDEO_CATEGORY_NAME, AppProfileUtils.CategoryProfile.Streaming.name(), "", "", 0,
                context.getResources().getDrawable(R.drawable.streaming_icon)));
        // Added last, so it replaces any bundle or earlier profile that used the same package
        // name.
        profiles.put(MANUALLY_ENTERED_DATA_PACKAGE_NAME, new LocalAppProfile(
                MANUALLY_ENTERED_DATA_FRIENDLY_NAME, MANUALLY_ENTERED_DATA_PACKAGE_NAME, "", "", 0, defaultIcon));
    }

    private void addProfile(LocalAppProfile profile) {
        profiles.put(profile.packageName, profile);
        // Only profiles built with the eight-argument constructor can pass this check, because the
        // six-argument one always leaves category null.
        if (profile.category != null) {
            packagesToCategories.put(profile.packageName,
                    new ServerApis.AppCategory(profile.packageName, profile.category,
                    profile.categoryDisplayName));
        }
    }

    public boolean hasProfile(String appName) {
        // Each lookup is logged at info level before the key test.
        Logger.ifmt("hasProfile('%s')", appName);
        return profiles.containsKey(appName);
    }

    public LocalAppProfile getProfile(String appName) {
        final LocalAppProfile result = profiles.get(appName);
        // A missing name returns null without logging. Only hits are logged.
        if (result == null) {
            return null;
        } else {
            Logger.ifmt("getProfile('%s') => package=%s, friendly=%s",
                    appName, result.packageName, result.friendlyName);
            return result;
        }
    }

    public Set<String> getAppNames() {
        // Returns the map's live key view, so it reflects the map, and removing a name from it
        // removes that profile.
        return profiles.keySet();
    }

    public Map<String, ServerApis.AppCategory> getPackagesToCategories() {
        // Returns the internal map itself, not a copy.
        return packagesToCategories;
    }
}
