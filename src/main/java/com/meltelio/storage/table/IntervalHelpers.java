package com.meltelio.storage.table;

import com.meltelio.android.common.utils.SqlUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.ReadableInstant;

/**
 * Intervals for the traffic tables' "start_time BETWEEN ? AND ? and data_plan_id = ?" queries.
 */
public class IntervalHelpers {
    /**
     * Later than any row a table will hold, so an interval ending here has no upper bound.
     */
    private static final DateTime FAR_FUTURE = new DateTime(9999, 1, 1, 0, 0);

    public static Interval fromDateToFarFuture(Date since) {
        return new Interval(since.getTime(), FAR_FUTURE.getMillis());
    }

    public static Interval fromDateToFarFuture(ReadableInstant since) {
        return new Interval(since, FAR_FUTURE);
    }

    /**
     * Start, end and data plan id, in the order of the placeholders above.
     */
    public static String[] whereParametersForInterval(Interval interval, int dataPlanId) {
        return new String[] {
                SqlUtils.toSqlDateString(interval.getStart()),
                SqlUtils.toSqlDateString(interval.getEnd()),
                Integer.toString(dataPlanId) };
    }
}
