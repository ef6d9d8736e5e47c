package com.meltelio.android.onavoid.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.profile.DefaultIcon;
import com.meltelio.android.onavoid.utils.AppProfileUtils;

import javax.inject.Inject;

/**
 * An app's launcher icon, or the shared placeholder when the app is not installed.
 */
public class AppIconFetcher {
    private final Context context;
    private final AppProfileUtils appProfileUtils;

    @Inject
    public AppIconFetcher(Context context, AppProfileUtils appProfileUtils) {
        this.context = context;
        this.appProfileUtils = appProfileUtils;
    }

    /**
     * An absent icon falls back to DefaultIcon's placeholder, so callers need no absent check of
     * their own.
     */
    public Drawable fetch(String packageName) {
        Optional<Drawable> icon = appProfileUtils.appIcon(packageName);
        return icon.isPresent() ? icon.get() : DefaultIcon.getDefaultAppIcon(context);
    }
}
