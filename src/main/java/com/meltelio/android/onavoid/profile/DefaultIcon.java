/*
 * Returns the app's bundled placeholder drawable, used wherever a real app icon cannot be found.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meltelio.android.onavoid.R;

public class DefaultIcon {
    public static Drawable getDefaultAppIcon(Context context) {
        return context.getResources().getDrawable(
                R.drawable.missing_app_icon);
    }
}
