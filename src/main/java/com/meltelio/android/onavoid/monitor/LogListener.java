/*
 * Implements both the network-state and package-installation callbacks by writing an info log line
 * for each one. Install and removal events log the package name, and the others log a fixed
 * message.
 */
package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.common.utils.Logger;

public class LogListener implements NetworkStateListener, PackageInstallationListener {

	@Override
	public void onConnectedToMobile() {
		Logger.i("Called");
	}

	@Override
	public void onConnectedToWifi() {
		Logger.i("Called");
	}

	@Override
	public void onNotConnectedToMobile() {
		Logger.i("Called");
	}

	@Override
	public void onNotConnectedToWifi() {
		Logger.i("Called");
	}

	@Override
	public void onPackageInstalled(String packageName) {
		Logger.i("packageName=" + packageName);
	}

	@Override
	public void onPackageRemoved(String packageName) {
		Logger.i("packageName=" + packageName);
	}
}
