/*
 * Records and reads back a user-entered amount of mobile data already used, kept as a manual entry
 * in the system and per-app traffic tables under the domestic plan id.
 */
package com.meltelio.android.onavoid.dataplan;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class PreviouslyUsedDataHelper {

    private final SystemTrafficTable systemTrafficTable;
    private final AppTrafficTable appTrafficTable;

    @Inject
    public PreviouslyUsedDataHelper(SystemTrafficTable systemTrafficTable,
                                    AppTrafficTable appTrafficTable) {
        this.systemTrafficTable = systemTrafficTable;
        this.appTrafficTable = appTrafficTable;
    }

    public Optional<Long> getPreviouslyUsedBytes() {
        SystemTrafficTable.ManualEntry manualEntry = systemTrafficTable.getManualEntry();
        return (manualEntry == null)
                ? Optional.<Long>absent()
                : Optional.<Long>of(manualEntry.rxBytesMobile + manualEntry.txBytesMobile);
    }

    public void setPreviouslyUsedBytes(long previouslyUsedBytes, DateTime now) {
        // A one-second interval starting at now gives the manual entry its time span.
        Interval interval = new Interval(now, now.plusSeconds(1));
        systemTrafficTable.addOrUpdateManualEntry(interval,
                DataPlanStatusProvider.DOMESTIC_DATA_PLAN_ID,
                previouslyUsedBytes, 0L, 0L, 0L);

        // The same byte count is also written to the app table under a fixed package name,
        // attributing the amount to that name in per-app data.
        appTrafficTable.addOrUpdateManualEntry(interval,
                DataPlanStatusProvider.DOMESTIC_DATA_PLAN_ID,
                HardCodedAppProfileProvider.MANUALLY_ENTERED_DATA_PACKAGE_NAME,
                previouslyUsedBytes, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }
}
