/*
 * Starts a plain-text share of the given text followed by a fixed share address ending in
 * publicIdSuffix.
 */
package com.meltelio.android.onavoid.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ShareCompat;

public final class ShareUtils {

    public static void share(Activity activity, String text, String publicIdSuffix) {
        // The suffix is appended directly, with no separator.
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setText(String.format("%s http://share.example/aof%s", text, publicIdSuffix))
                .setType("text/plain")
                .getIntent();
        activity.startActivity(shareIntent);
    }
}
