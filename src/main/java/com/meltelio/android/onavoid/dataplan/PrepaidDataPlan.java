/*
 * A prepaid plan: a single cycle of a fixed period from its start time, with an optional byte cap.
 * It writes its start, period and cap as JSON and reads them back in fromJson, reports itself
 * expired once start plus period has passed, and formats its type, period and start date from
 * Android resources; Builder copies an existing plan's period so it can be edited and rebuilt.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.res.Resources;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.common.utils.PeriodPrinter;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidDataPlan extends DataPlan {
    private ReadablePeriod mDataPlanPeriod;

    /**
     * The plan start is set to the cycle start, so both match for this type.
     */
    private PrepaidDataPlan(DateTime cycleStartTime, Optional<Long> dataCap, ReadablePeriod period) {
        mCycleStartTime = cycleStartTime;
        mPlanStartTime = cycleStartTime;
        mDataCap = dataCap;
        mDataPlanPeriod = period;
    }

    public DataPlanType dataPlanType() {
        return DataPlanType.PREPAID_DATA_PLAN;
    }

    public DateTime cycleStartTime() {
        return mCycleStartTime;
    }

    public DateTime cycleEndTime() {
        return cycleStartTime().plus(mDataPlanPeriod);
    }

    public ReadablePeriod dataPlanPeriod() {
        return mDataPlanPeriod;
    }

    protected void serializeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("cycle_start_time", mCycleStartTime.toString());
        // The period is stored as an ISO 8601 string, e.g. Days.ONE becomes P1D, which fromJson
        // parses back with Period.parse.
        jsonObject.put("plan_period", mDataPlanPeriod.toPeriod().toString());

        if (mDataCap.isPresent()) {
            jsonObject.put("data_cap", mDataCap.get());
        }
    }

    public static DataPlan fromJson(JSONObject jsonObject, int version) throws JSONException {
        DateTime cycleStartTime = DateTime.parse(jsonObject.getString("cycle_start_time"));
        // A missing data_cap key reads back as an absent cap, matching serializeToJson, which
        // omits the key when there is no cap.
        Optional<Long> dataCap = jsonObject.has("data_cap")
                ? Optional.of(jsonObject.getLong("data_cap"))
                : Optional.<Long>absent();
        ReadablePeriod dataPlanPeriod = Period.parse(jsonObject.getString("plan_period"));
        return new PrepaidDataPlan(cycleStartTime, dataCap, dataPlanPeriod);
    }

    public String toString() {
        // If toJson fails, an empty string is returned rather than an exception.
        String planJson = "";
        try {
            planJson = toJson();
        } catch (JSONException e) {
        }
        return planJson;
    }

    public DataPlan.Builder builder() {
        return new Builder(this);
    }

    public boolean expired() {
        // Expired is judged against the current clock, so a plan becomes expired with no change to
        // its fields.
        return cycleEndTime().isBeforeNow();
    }

    public String dataPlanTypeString(Resources resources) {
        return resources.getString(R.string.data_plan_prepaid);
    }

    public String dataPlanPeriodString(Resources resources) {
        // toStandardDays assumes 24-hour days and throws for periods holding months or years.
        Days period = dataPlanPeriod().toPeriod().toStandardDays();
        return new PeriodPrinter(resources).format(period);
    }

    public String dataPlanStartDateString(Resources resources) {
        return cycleStartTime().toString(resources.getString(R.string.short_month_day_date_format));
    }
    
    public static class Builder extends DataPlan.Builder {
        public Builder() {}

        public Builder(PrepaidDataPlan dataPlan) {
            super(dataPlan);
            mPeriod = dataPlan.mDataPlanPeriod;
        }

        public DataPlan build() {
            // An unset cycle start falls back to getDefaultCycleStartTime; cap and period are
            // passed on as set.
            return new PrepaidDataPlan(mCycleStartTime.or(getDefaultCycleStartTime()), mDataCap, mPeriod);
        }
    }


}
