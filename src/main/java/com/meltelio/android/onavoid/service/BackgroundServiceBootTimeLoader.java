/*
 * Broadcast receiver that starts BackgroundService after the device finishes booting or after this
 * app's package is replaced. It puts a boolean extra on the start intent whose key names the
 * cause, either LoadedOnBoot or AppReinstalled. Any other action is only logged.
 */
package com.meltelio.android.onavoid.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.meltelio.android.common.utils.Logger;

public class BackgroundServiceBootTimeLoader extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.dfmt("action=%s", action);
        // equals is called on the action itself, so an intent with no action throws
        // NullPointerException here.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            startService(context, "LoadedOnBoot");
        } else if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            startService(context, "AppReinstalled");
        } else {
            Logger.w("Received unexpected intent " + intent.toString());
        }
    }

    private void startService(Context context, String extraKey) {
        Intent backgroundServiceIntent = new Intent(context, BackgroundService.class);
        backgroundServiceIntent.putExtra(extraKey, true);
        // startService returns null when no matching service can be found; that failure is only
        // logged, and nothing retries.
        ComponentName componentName = context.startService(backgroundServiceIntent);
        if (componentName == null) {
            Logger.w("Could not start service");
        }
    }
}
