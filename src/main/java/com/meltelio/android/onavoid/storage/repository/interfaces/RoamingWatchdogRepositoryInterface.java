/*
 * Contract for roaming watchdog state: the last roaming state and the previous notify flag are
 * kept beside the current notify preference, so new readings can be compared with stored ones.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface RoamingWatchdogRepositoryInterface {
    public boolean getLastRoamingState();
    public void setLastRoamingState(boolean state);

    public boolean getPreviousShouldNotify();
    public void setPreviousShouldNotify(boolean shouldNotify);
    public boolean shouldNotifyOnRoamingDetected();
    public void setNotifyOnRoamingDetected(boolean notify);
}
