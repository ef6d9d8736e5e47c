/*
 * Defines the abstract data plan model shared by the recurring and prepaid plan types: a cap in
 * bytes, a cycle with a start and an end, a period, and a default-plan flag. Subclasses supply the
 * cycle bounds, the period, the display strings and the JSON body. The base class derives the
 * remaining time, the time-left fraction and a string detail map from them. Builder subclasses
 * collect settings and produce a plan. toJson writes a versioned header holding the type string
 * and then lets the subclass add its fields. fromJson reads that header back, hands the parsed
 * object to the matching subclass parser, and logs to the injected event sink before failing.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data plan describes the amount of data a user is subscribed
 * to (represented by dataCap()) as well as information related to the period in
 * time of the subscription (represented by planStartTime() and dataPlanPeriod()).
 */
public abstract class DataPlan {
    /**
     * These are binary units: MB is 1,048,576 and GB is 1,073,741,824, and getDetailsImmutableMap
     * divides the cap by MB.
     */
    public static final long KB = 1024;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;

    /**
     * The type string is the persisted form: toJson writes it, and both fromJson and the parcel
     * creator read it back through fromValueType, so changing a string makes plans stored earlier
     * unreadable.
     */
    public enum DataPlanType implements android.os.Parcelable {
        RECURRING_DATA_PLAN("recurring_data_plan_type"),
        PREPAID_DATA_PLAN("prepaid_data_plan_type");

        private String type;

        DataPlanType(String type) {
            this.type = type;
        }

        public String type() {
            return type;
        }

        /**
         * Scans the constants comparing their stored strings; a null or unknown value matches
         * nothing and throws IllegalArgumentException, which fromJson turns into an event and an
         * AssertionError.
         */
        public static DataPlanType fromValueType(String type) throws IllegalArgumentException {
            for(DataPlanType dpType : DataPlanType.values()) {
                if(dpType.type.equals(type))
                    return dpType;
            }
            throw new IllegalArgumentException("No DataPlanType with type " + type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
        }

        /**
         * Reads back the single string that writeToParcel wrote, so the parcel must carry a valid
         * type string or fromValueType throws.
         */
        public static final Creator<DataPlanType> CREATOR = new Creator<DataPlanType>() {
            @Override
            public DataPlanType createFromParcel(Parcel source){
                return DataPlanType.fromValueType(source.readString());
            }

            @Override
            public DataPlanType[] newArray(int size) {
                return new DataPlanType[size];
            }
        };
    }

    /**
     * The Optional fields stay absent until their setter runs, and each setter returns this so
     * calls can be chained.
     */
    public abstract static class Builder implements Parcelable {
        protected ReadablePeriod mPeriod;
        protected boolean mDefaultPlan = false;
        protected Optional<DateTime> mCycleStartTime = Optional.absent();
        protected Optional<Long> mDataCap = Optional.absent();
        protected Optional<Integer> mCycleDayOfMonth = Optional.absent();

        /**
         * A fresh builder starts with a zero-length period until setPeriod is called.
         */
        public Builder() {
            mPeriod = Period.ZERO;
        }

        /**
         * The plan's cycle start time must be non-null here, because Optional.of rejects null.
         */
        public Builder(DataPlan dataPlan) {
            mCycleStartTime = Optional.of(dataPlan.mCycleStartTime);
            mDefaultPlan = dataPlan.mDefaultPlan;
            mDataCap = dataPlan.mDataCap;
        }

        public Builder setCycleStartTime(DateTime cycleStartTime) {
            this.mCycleStartTime = Optional.of(cycleStartTime);
            return this;
        }

        protected DateTime getDefaultCycleStartTime() {
            return DateTime.now();
        }

        /**
         * Returns the explicit start time if one was set, otherwise the default, which is the
         * current time unless a subclass overrides getDefaultCycleStartTime; Java evaluates the
         * argument to or first, so the default is computed on every call even when it goes unused.
         */
        public DateTime getActualCycleStartTime() {
            return mCycleStartTime.or(getDefaultCycleStartTime());
        }

        public Builder setDataCap(Optional<Long> dataCap) {
            this.mDataCap = dataCap;
            return this;
        }

        public Builder setPeriod(ReadablePeriod period) {
            this.mPeriod = period;
            return this;
        }

        public Builder setCycleDayOfMonth(int cycleDay) {
            this.mCycleDayOfMonth = Optional.of(cycleDay);
            return this;
        }

        public Builder setIsDefaultPlan(boolean isDefaultPlan) {
            this.mDefaultPlan = isDefaultPlan;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public abstract DataPlan build();
    }

    public abstract Builder builder();

    protected DateTime mCycleStartTime;
    /**
     * An absent cap means an unlimited plan, which is how isCapUnlimited and the cap string
     * helpers read it.
     */
    protected Optional<Long> mDataCap = Optional.absent();
    protected boolean mDefaultPlan = false;

    public DateTime planStartTime() {
        return mPlanStartTime;
    }

    protected DateTime mPlanStartTime;

    public abstract DataPlanType dataPlanType();

    public abstract DateTime cycleStartTime();

    public abstract DateTime cycleEndTime();

    public abstract ReadablePeriod dataPlanPeriod();

    /**
     * Returns zero once expired reports true; otherwise it returns the span from now to
     * cycleEndTime, so the value shrinks on each later call.
     */
    public Duration cycleTimeRemaining() {
        return expired() ? Duration.ZERO : new Duration(DateTime.now(), cycleEndTime());
    }

    /**
     * Gives the fraction of the cycle still ahead: 10 days left of a 30-day cycle gives about
     * 0.33, and an expired plan gives 0. A zero-length cycle makes the float division yield NaN or
     * infinity instead of throwing.
     */
    public float getTimeLeftPercentage() {
        Duration timeLeft = cycleTimeRemaining();
        Duration totalTime = new Duration(cycleStartTime(), cycleEndTime());
        return (float)timeLeft.getMillis() / totalTime.getMillis();
    }

    public Optional<Long> dataCap() {
        return mDataCap;
    }

    /**
     * The base plan never expires; subclasses may override this, which also zeroes
     * cycleTimeRemaining.
     */
    public boolean expired() {
        return false;
    }

    public boolean isDefaultPlan() {
        return mDefaultPlan;
    }

    public boolean isCapUnlimited() {
        return !dataCap().isPresent();
    }

    public abstract String dataPlanPeriodString(Resources res);

    public abstract String dataPlanStartDateString(Resources res);

    public abstract String dataPlanTypeString(Resources res);

    public String dataPlanCapString(Resources res) {
        return dataPlanCapString(res, dataCap(), res.getString(R.string.plan_cap_description_unlimited));
    }

    /**
     * Returns noCapInfo when the cap is absent, and otherwise formats the byte count with
     * SizeFormatter.
     */
    public static String dataPlanCapString(Resources res, Optional<Long> dataCap, String noCapInfo) {
        String result = noCapInfo;
        if (dataCap.isPresent()) {
            SizeFormatter sizeFormatter = new SizeFormatter(res);
            result = sizeFormatter.format(dataCap.get());
        }
        return result;
    }

    /**
     * Serializes internals into an existing json object; serialization version and type are already set
     *
     * @param object - parent json object
     * @throws JSONException from internals put()
     */
    protected abstract void serializeToJson(JSONObject object)
            throws JSONException;

    /**
     * Final, so every serialized plan carries the version and type keys that fromJson dispatches
     * on; these keys are written before serializeToJson runs, so a subclass that puts the same
     * keys would replace them.
     */
    public final String toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("serialization_version", 1);
        obj.put("type", this.dataPlanType().type());
        serializeToJson(obj);
        return obj.toString();
    }

    /**
     * Filled in by the static injection class for DataPlan; it must be set before fromJson hits a
     * parse error, or the event call fails with NullPointerException.
     */
    @Inject
    static Eventer sEventer;

    public static DataPlan fromJson(String serializedPlan){
        DataPlan dataPlan;

        try {
            JSONObject json = new JSONObject(serializedPlan);
            // The type is read first: a missing key throws JSONException and an unknown string
            // throws IllegalArgumentException, and both are caught below.
            DataPlanType dpType = DataPlanType.fromValueType(json.getString("type"));
            int serializationVersion = json.getInt("serialization_version");

            // The version is passed to the subclass parser along with the whole object. The
            // default branch is reached only if a new constant is added without a case, since
            // fromValueType already rejects unknown strings.
            switch (dpType) {
                case RECURRING_DATA_PLAN:
                    dataPlan = RecurringDataPlan.fromJson(json, serializationVersion);
                    break;
                case PREPAID_DATA_PLAN:
                    dataPlan = PrepaidDataPlan.fromJson(json, serializationVersion);
                    break;
                default:
                    throw new RuntimeException("Unhandled data plan type " + dpType.type());
            }

        } catch (JSONException e) {
            // Both failures are logged and then rethrown as AssertionError, so callers get an
            // Error rather than an exception; the JSON event includes the raw input string. Any
            // IllegalArgumentException raised inside the try, not only one from fromValueType, is
            // reported as an unknown type.
            sEventer.addEvent("invalid_json_string_given_for_data_plan", ImmutableMap.of("serialized_plan", serializedPlan));
            throw new AssertionError("invalid json string given for data plan");
        } catch (IllegalArgumentException e){
            sEventer.addEvent("unknown_data_plan_type_given");
            throw new AssertionError("unknown data plan type given");
        }
        return dataPlan;
    }


    /**
     * Flattens the plan into string pairs. The cap is whole megabytes by integer division, so
     * 1,610,612,736 bytes gives "1536MB" and anything under 1 MB gives "0MB". The cycle day is
     * filled only for recurring plans, using -1 when absent. The two day counts are whole days
     * from the cycle start to its end and from the cycle start to now.
     */
    public ImmutableMap<String, String> getDetailsImmutableMap() {
        return new ImmutableMap.Builder<String, String>()
                .put("plan_type", this.dataPlanType().type())
                .put("plan_period", this.dataPlanPeriod().toString())
                .put("plan_data_cap", (this.isCapUnlimited()) ? "unlimited" : String.format("%dMB", this.dataCap().get() / MB))
                .put("start_date", this.cycleStartTime().toString("yyyy-MM-dd"))
                .put("start_time", this.cycleStartTime().toString("HH:mm"))
                .put("plan_cycle_day_of_month", (this.dataPlanType() == DataPlanType.RECURRING_DATA_PLAN) ? ((RecurringDataPlan)this).getCycleDay().or(-1).toString() : "")
                .put("plan_length_days", Integer.toString(Days.daysBetween(this.cycleStartTime(), this.cycleEndTime()).getDays()))
                .put("plan_current_day", Integer.toString(Days.daysBetween(this.cycleStartTime(), DateTime.now()).getDays())).build();
    }
}
