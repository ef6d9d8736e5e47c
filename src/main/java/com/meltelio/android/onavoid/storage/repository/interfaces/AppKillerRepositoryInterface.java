/*
 * Contract for a mobile blacklist of apps keyed by package name, with add, remove and membership
 * check.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface AppKillerRepositoryInterface {
    public void addAppToMobileBlackList(String packageName);
    public void removeAppFromMobileBlackList(String packageName);
    public boolean isAppInMobileBlackList(String packageName);
}
