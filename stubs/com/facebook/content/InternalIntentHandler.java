package com.facebook.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the maker's interface (no registry serves it) for starting the app's own activities
 * and services: the members that DefaultInternalIntentHandler implements.
 */
public interface InternalIntentHandler {
    boolean startFacebookActivity(Intent intent, Context context);

    boolean startFacebookActivityForResult(Intent intent, int requestCode, Activity context);

    boolean startFacebookActivityForResult(Intent intent, int requestCode, Fragment context);

    boolean startFacebookService(Intent intent, Context context);
}
