/*
 * Receives system broadcasts for app installs and removals and passes the affected package name to
 * a listener. startMonitoring registers this receiver through the context given to the
 * constructor. onReceive then calls whichever listener addListener last stored, and it catches and
 * logs any exception the listener throws.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;

public class PackageInstallationMonitor extends BroadcastReceiver {

	private Context context;
	private PackageInstallationListener listener;

	public PackageInstallationMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Keeps only one listener, so a later call replaces the earlier one.
	 */
	public void addListener(PackageInstallationListener listener) {
		this.listener = listener;
	}

	public void startMonitoring() {
		Logger.i("Started monitoring Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED");
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// These broadcasts carry a package data URI, and an IntentFilter with no data scheme does
		// not match intents that have data, so this scheme is needed for the filter to match them.
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Logger.i("action=" + action);

		// The data string has the form "package:<name>", so "package:com.example.app" splits into
		// two parts and index 1 is "com.example.app".
		String packageName = intent.getDataString().split(":")[1];

		Logger.i("packageName=" + packageName);

		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			try {
				this.listener.onPackageInstalled(packageName);
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			try {
				this.listener.onPackageRemoved(packageName);
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
		} else {
			Logger.i("Not handling.");
		}
	}
}
