/*
 * Declares the storage contract for data plan settings: the domestic and roaming plans, the list
 * of domestic plans to choose from, a suggested carrier name and domestic plan, the domestic cycle
 * start day, and the counting start and roaming setup dates. It also declares cache invalidation
 * and a reset of the roaming start date.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public interface DataPlanRepositoryInterface {
    boolean isDataPlanDefined();

    List<LegacyDataPlan> getAvailableDomesticDataPlans();

    LegacyDataPlan getDomesticDataPlan();

    LegacyDataPlan getRoamingDataPlan();

    String getSuggestedCarrierName();

    LegacyDataPlan getSuggestedDomesticDataPlan();

    Date getCountingStartDate();

    DateTime getRoamingPlanSetupDate();

    int getDomesticDataPlanCycleStartDay();

    void invalidateDataPlanCache();

    void resetRoamingPlanStartDate();

    void setAvailableDomesticDataPlans(List<LegacyDataPlan> plans);

    void setDomesticDataPlan(LegacyDataPlan plan);

    void setRoamingDataPlan(LegacyDataPlan plan);

    void setSuggestedCarrierName(String carrierName);

    void setSuggestedDomesticDataPlan(LegacyDataPlan plan);

    void setDomesticDataPlanCycleStartDay(int cycleStartDay);
}
