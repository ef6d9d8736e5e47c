/*
 * Forwards requests for the current and oldest cycle start dates and the current cycle period to
 * the injected DataPlanStatusProvider, returning its values unchanged. It holds no state besides
 * that reference.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.ReadablePeriod;

public class DataPlanHelper {
    private final DataPlanStatusProvider dataPlanStatusProvider;

    @Inject
    public DataPlanHelper(DataPlanStatusProvider dataPlanStatusProvider) {
        this.dataPlanStatusProvider = dataPlanStatusProvider;
    }
    public DateTime getCurrentCycleStartDate() {
        return dataPlanStatusProvider.getCurrentCycleStartDate();
    }

    public ReadablePeriod getCurrentCyclePeriod() {
        return dataPlanStatusProvider.getCurrentCyclePeriod();
    }

    public DateTime getOldestCycleStartDate() {
        return dataPlanStatusProvider.getOldestCycleStartDate();
    }
}
