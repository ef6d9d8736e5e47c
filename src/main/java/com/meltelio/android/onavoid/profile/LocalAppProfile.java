/*
 * Describes one app as seen on the device: its label, package name, version, APK path, install
 * time, optional category and an icon. It is built either from PackageManager data or from
 * explicit values for hard-coded entries. The icon is resolved lazily and then cached in the
 * instance.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.utils.AppProfileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class LocalAppProfile {

    /**
     * The three constants are null markers that callers can pass for a missing version, icon or
     * package path.
     */
    public static final String UNVERSIONED = null;
    public static final String NO_ICON = null;
    public static final String NO_PACKAGE_PATH = null;
    public String friendlyName;
    public String packageName;
    public String versionName;
    public String packagePath;
    public long installed;
    public String category;
    public String categoryDisplayName;
    private Drawable icon;

    public LocalAppProfile(String packageName, Context context) throws Exception {
        // PackageManager.getPackageInfo throws NameNotFoundException when the package is not
        // installed, hence the throws clause.
        this(context.getPackageManager().getPackageInfo(packageName, 0), context.getPackageManager());
    }

    public LocalAppProfile(PackageInfo packageInfo, PackageManager packageManager) {
        // The label may be any CharSequence, so it is converted to a String.
        this.friendlyName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        this.packageName = packageInfo.packageName;
        this.versionName = packageInfo.versionName;
        this.packagePath = packageInfo.applicationInfo.sourceDir;
        // The icon stays null here and is loaded on the first getIcon call.
        installed = getInstallationDate(this.packagePath);
    }

    public LocalAppProfile(String friendlyName, String packageName, String versionName, String packagePath,
            long installed, Drawable hardCodedIcon) {
        // Delegates with category and display name set to null.
        this(friendlyName, packageName, null, null, versionName, packagePath, installed, hardCodedIcon);
    }

    public LocalAppProfile(String friendlyName, String packageName, String category,
            String categoryDisplayName, String versionName, String packagePath, long installed, Drawable hardCodedIcon) {
        this.friendlyName = friendlyName;
        this.packageName = packageName;
        this.category = category;
        this.categoryDisplayName = categoryDisplayName;
        this.versionName = versionName;
        this.packagePath = packagePath;
        this.installed = installed;
        icon = hardCodedIcon;
    }

    private static long getInstallationDate(String packagePath) {
        if (packagePath == null) {
            return 0L;
        }
        File f = new File(packagePath);
        // File.lastModified returns 0 when the file is missing or unreadable, the same result as a
        // null path.
        return f.lastModified();
    }

    public static byte[] getIconData(Drawable icon) {
        // Only bitmap-backed drawables can be encoded. Any other kind, or a failed PNG
        // compression, gives null. PNG is lossless, so the quality of 100 has no effect.
        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                return stream.toByteArray();
            }
        }
        return null;
    }

    public Drawable getIcon(Context ctx) {
        // Lookup order is the cached or hard-coded icon, then the installed app's icon, then the
        // default placeholder. Whichever is found is kept for later calls.
        if (icon == null) {
            icon = AppProfileUtils.getAppIcon(packageName, ctx);
            if (icon == null) {
                icon = DefaultIcon.getDefaultAppIcon(ctx);
            }
        } else {
            Logger.d("ProfileLoading: using cached icon");
        }
        return icon;
    }

    public String getCategoryIconName() {
        // For example, a display name of Productivity becomes productivity, and a null name gives
        // null.
        return categoryDisplayName == null ? null : categoryDisplayName.toLowerCase();
    }
}
