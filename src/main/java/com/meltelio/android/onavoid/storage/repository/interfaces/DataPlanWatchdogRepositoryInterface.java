/*
 * Contract for the data-plan watchdog's stored state: when blocking last happened, whether a
 * permanent notification shows, and shared default settings.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

import java.util.Date;

public interface DataPlanWatchdogRepositoryInterface {

    public int DEFAULT_LOW_THRESHOLD = 75;
    public int DEFAULT_HIGH_THRESHOLD = 99;
    public boolean DEFAULT_BLOCK_DOMESTIC = false;

    public Date getLastTimeBlocked();
    public void setLastTimeBlocked(final Date lastTimeBlocked);

    public boolean shouldShowPermanentNotification();
}
