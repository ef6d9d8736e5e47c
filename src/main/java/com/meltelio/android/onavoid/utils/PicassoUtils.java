package com.meltelio.android.onavoid.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one image loader, for icons fetched from an address.
 */
public class PicassoUtils {

    /**
     * Picasso.with returns one shared instance, so all callers share its memory cache.
     */
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
