/*
 * Looks up installed-app details through the PackageManager and maps internal category names to
 * string and drawable resource ids. Package lookups catch NameNotFoundException and return an
 * absent Optional, except getAppIcon(String, Context), which turns absent into null by building a
 * throwaway instance. Instances hold only a Context, so static and instance paths behave alike.
 * Category lookups use Enum.valueOf, so the string must match a constant's name exactly.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.R;

import javax.inject.Inject;

public class AppProfileUtils {

    private final Context context;

    @Inject
    public AppProfileUtils(Context context) {
        this.context = context;
    }

    /**
     * Flags 0 asks for no extra sections; the result still carries basic fields such as
     * versionName and applicationInfo.
     */
    public Optional<PackageInfo> packageInfo(String packageName) {
        try {
            return Optional.of(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.absent();
        }
    }

    /**
     * Fetches the PackageInfo and loads its icon through the same PackageManager; an uninstalled
     * package gives absent rather than an exception.
     */
    public Optional<Drawable> appIcon(String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return Optional.of(getAppIcon(pi, pm));
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.absent();
        }
    }

    /**
     * For callers without an instance: returns null, not absent, when the package is not found.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        return new AppProfileUtils(context).appIcon(packageName).orNull();
    }

    public static Drawable getAppIcon(PackageInfo pi, PackageManager pm) {
        return pi.applicationInfo.loadIcon(pm);
    }

    /**
     * Maps each internal category name, the constant's exact name, to a display-name string
     * resource and an icon drawable resource.
     */
    public enum CategoryProfile {
        Books(R.string.category_books, R.drawable.category_books),
        Business(R.string.category_business, R.drawable.category_business),
        Comics(R.string.category_comics, R.drawable.category_comics),
        Social(R.string.category_social, R.drawable.category_social),
        Education(R.string.category_education, R.drawable.category_education),
        Entertainment(R.string.category_entertainment, R.drawable.category_entertainment),
        Finance(R.string.category_finance, R.drawable.category_finance),
        Health(R.string.category_health, R.drawable.category_health),
        Other(R.string.overview_category_label_other, R.drawable.category_other),
        Lifestyle(R.string.category_lifestyle, R.drawable.category_lifestyle),
        Video(R.string.category_video, R.drawable.category_video),
        Medical(R.string.category_medical, R.drawable.category_medical),
        Music(R.string.category_music, R.drawable.category_music),
        News(R.string.category_news, R.drawable.category_news),
        Photography(R.string.category_photography, R.drawable.category_photography),
        Productivity(R.string.category_productivity, R.drawable.category_productivity),
        Shopping(R.string.category_shopping, R.drawable.category_shopping),
        Sports(R.string.category_sports, R.drawable.category_sports),
        Tools(R.string.category_tools, R.drawable.category_tools),
        Transport(R.string.category_transportation, R.drawable.category_transport),
        Travel(R.string.category_travel, R.drawable.category_travel),
        Weather(R.string.category_weather, R.drawable.category_weather),
        Games(R.string.category_game, R.drawable.category_games),
        OS(R.string.category_os, R.drawable.category_os),
        /**
         * Streaming reuses Video's string and icon, so the two categories look identical wherever
         * these resources are shown.
         */
        Streaming(R.string.category_video,  R.drawable.category_video);

        public final int displayNameResource;
        public final int iconResource;
        CategoryProfile(int displayNameResource, int iconResource) {
            this.displayNameResource = displayNameResource;
            this.iconResource = iconResource;
        }
    }

    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException for unknown names and
     * NullPointerException for null: "Video" works, "video" throws. The result is boxed to
     * Integer.
     */
    public static Integer getCategoryDisplayNameResource(String internalCategoryName) {
        return CategoryProfile.valueOf(internalCategoryName).displayNameResource;
    }

    /**
     * Same lookup and failure rules as the display-name method, but returns the icon resource as a
     * primitive int.
     */
    public static int getCategoryIconResource(String internalCategoryName) {
        return CategoryProfile.valueOf(internalCategoryName).iconResource;
    }

    /**
     * Goes through ApplicationInfo because getApplicationLabel takes one; the label is a
     * CharSequence, so toString flattens it.
     */
    public static Optional<String> getLabel(Context context, String packageName) {
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return Optional.of(pm.getApplicationLabel(ai).toString());
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.absent();
        }
    }

    /**
     * Gives absent for an unknown package, a null PackageInfo or a null versionName, so a present
     * result always holds a non-null version.
     */
    public static Optional<String> getVersion(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            // versionName itself may be null, which also gives absent.
            return pi == null ? Optional.<String>absent() : Optional.fromNullable(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.absent();
        }
    }

}
