/*
 * Callbacks that receive the package name when an app is installed or removed.
 */
package com.meltelio.android.onavoid.monitor;

public interface PackageInstallationListener {

	public void onPackageInstalled(String packageName);

	public void onPackageRemoved(String packageName);
}
