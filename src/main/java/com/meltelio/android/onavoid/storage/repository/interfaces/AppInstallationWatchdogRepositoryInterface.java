/*
 * Contract for storing whether the user is notified when a friendly app is installed; notifying is
 * the default.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface AppInstallationWatchdogRepositoryInterface {
    public boolean SHOULD_NOTIFY_DEFAULT = true;

    public void setNotifyFriendlyAppInstalled(boolean shouldNotify);
    public boolean shouldNotifyFriendlyAppInstalled();
}
