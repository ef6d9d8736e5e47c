/*
 * Reads and changes the domestic data plan and its billing-cycle start. Getters read straight from
 * SystemRepository or CountSettings. Each setter keeps the other current value and calls one of
 * two setDataPlanParameters overloads. These store the plan plus either a start date in
 * CountSettings or a start day in SystemRepository, notify the widgets and background service,
 * make DataPlanProvider rebuild its plan, then log a UI event. getDataPlanPreset maps a preset cap
 * plan to the DataPlanPreset with an equal period.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanPreset;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;

public class DataPlanApis {

    /**
     * Used only to notify the widget provider and the background service.
     */
    private final Context context;
    private final SystemRepository repository;
    private final Bus bus;
    private final CountSettings countSettings;
    private final DataPlanProvider dataPlanProvider;

    @Inject
    public DataPlanApis(Context context, SystemRepository repository, Bus bus, CountSettings countSettings,
                        DataPlanProvider dataPlanProvider) {
        this.context = context;
        this.repository = repository;
        this.bus = bus;
        this.countSettings = countSettings;
        this.dataPlanProvider = dataPlanProvider;
    }

    private Period[] planTypeToPeriod = new Period[]{
            Days.ONE.toPeriod(),
            Weeks.ONE.toPeriod(),
            Months.ONE.toPeriod(),
            Days.days(30).toPeriod()
    };

    public DateTime getDataPlanStartDate() {
        return countSettings.domesticDataPlanCycleStartDate().get();
    }

    /**
     * Changes only the start day and keeps the stored plan; the start date in CountSettings is
     * separate storage and is not updated.
     */
    public void setDataPlanStartDay(int startDay) {
        setDataPlanParameters(getDataPlan(), startDay);
    }

    public int getDataPlanStartDay() {
        return repository.getDomesticDataPlanCycleStartDay();
    }

    /**
     * Changes only the start date and keeps the stored plan; the start day in SystemRepository is
     * not updated.
     */
    public void setDataPlanStartDate(DateTime startDate) {
        setDataPlanParameters(getDataPlan(), startDate);
    }

    public boolean isDataPlanDefined() {
        return repository.isDataPlanDefined();
    }

    public LegacyDataPlan getDataPlan() {
        return repository.getDomesticDataPlan();
    }

    public void setDataPlan(LegacyDataPlan dataPlan) {
        // Keeps the current start date, so the date overload runs and the start day is not
        // rewritten.
        setDataPlanParameters(dataPlan, getDataPlanStartDate());
    }

    /**
     * The plan is saved first, then the start date, then widgets, the background service and
     * DataPlanProvider (which tells the bus subscribers) are told. Any exception is only logged, so a failure partway leaves the earlier
     * steps in place.
     */
    public void setDataPlanParameters(LegacyDataPlan dataPlan, DateTime billingCycleStart) {
        try {
            // A null dataPlan throws here and is caught below before anything is stored.
            Logger.i("Setting " + dataPlan.getType() + " data plan.");

            repository.setDomesticDataPlan(dataPlan);
            countSettings.domesticDataPlanCycleStartDate().set(billingCycleStart);
            DataUsageWidgetProvider.notifyDataPlanChanged(context);
            BackgroundService.onDataPlanChanged(context);
            reloadDataPlan();

            UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN,
                    UiEventLogger.UiEvent.SETUP_DATA_PLAN,
                    dataPlan.serialize(), billingCycleStart.toString());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs the same sequence as the date overload, but stores the start day in SystemRepository as
     * given, with no range check here. The UI event logs it as text, so 15 becomes "15". A failure
     * partway is only logged and leaves the earlier steps in place.
     */
    public void setDataPlanParameters(LegacyDataPlan dataPlan, int billingCycleStart) {
        try {
            Logger.i("Setting " + dataPlan.getType() + " data plan.");

            repository.setDomesticDataPlan(dataPlan);
            repository.setDomesticDataPlanCycleStartDay(billingCycleStart);
            DataUsageWidgetProvider.notifyDataPlanChanged(context);
            BackgroundService.onDataPlanChanged(context);
            reloadDataPlan();

            UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_SCREEN,
                    UiEventLogger.UiEvent.SETUP_DATA_PLAN,
                    dataPlan.serialize(), Integer.toString(billingCycleStart));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The app reads its plan from DataPlanProvider: the plan in its setting is dropped, so the one
     * just stored is read again through the migration of the older format, saved there and
     * announced with DataPlanProvider.DataPlanChangedEvent.
     */
    private void reloadDataPlan() {
        countSettings.dataPlan().clear();
        dataPlanProvider.invalidateCachedDomesticDataPlan();
        // The result is ignored; the call is made only for the reload it triggers.
        dataPlanProvider.getDomesticDataPlanOrDefault();
    }

    /**
     * Returns the first DataPlanPreset, in declaration order, whose period equals the preset's, or
     * null if none does. Both sides go through toPeriod so different ReadablePeriod types compare
     * as Periods, but the fields must match exactly: Weeks.ONE gives P1W and does not equal
     * Days.days(7), which gives P7D.
     */
    public DataPlanPreset getDataPlanPreset(PresetCapDataPlan preset) {
        ReadablePeriod period = preset.getPeriod();

        for (DataPlanPreset dataPlanPreset : DataPlanPreset.values()) {
            if (dataPlanPreset.period.toPeriod().equals(period.toPeriod())) {
                return dataPlanPreset;
            }
        }

        return null;
    }

    /**
     * Carries the changed DataPlan in a final field set at construction.
     */
    public static class DataPlanChangedEvent {

        public final DataPlan dataPlan;

        public DataPlanChangedEvent(DataPlan dataPlan) {
            this.dataPlan = dataPlan;
        }
    }
}
