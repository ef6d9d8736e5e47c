package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.R;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.ReadablePeriod;

/**
 * A span of time the user can pick to see usage for: a billing cycle (ids 0, 1, 2... newest
 * first), the custom range (-1) or a fixed range such as "today" (-2, -3...). The end is
 * exclusive: it is where the next range starts.
 */
public class CycleRange {
    public final DateTime start;
    public final DateTime end;
    public final Interval interval;
    public final int id;
    public final String analyticsDescription;
    private final Optional<Integer> descriptionResourceId;

    public CycleRange(DateTime start, DateTime end, int id) {
        // Only ids -1 and 0 get fixed names. Any other id becomes cycle_<id>_older, so id 2 gives
        // "cycle_2_older".
        this(start, end, id, Optional.<Integer>absent(),
                id == -1 ? "custom_range" : id == 0 ? "current_cycle" : String.format("cycle_%s_older", id));
    }

    public CycleRange(DateTime start, ReadablePeriod period, int id, int descriptionResourceId, String analyticsDescription) {
        // The end is start plus the period: a midnight start with one day ends at the next
        // midnight, which is excluded.
        this(start, start.plus(period), id, Optional.of(descriptionResourceId), analyticsDescription);
    }

    public CycleRange(DateTime start, ReadablePeriod period, int id, String analyticsDescription) {
        this(start, start.plus(period), id, Optional.<Integer>absent(), analyticsDescription);
    }

    private CycleRange(DateTime start, DateTime end, int id, Optional<Integer> descriptionResourceId, String analyticsDescription) {
        this.start = start;
        this.end = end;
        // Joda's Interval throws if end is before start, so a range can never run backwards.
        this.interval = new Interval(start, end);
        this.id = id;
        this.descriptionResourceId = descriptionResourceId;
        this.analyticsDescription = analyticsDescription;
    }

    /**
     * The range's own name ("Today") if it has one, else its first and last day.
     */
    public String asString(Context context) {
        if (descriptionResourceId.isPresent()) {
            return context.getString(descriptionResourceId.get());
        }
        String format = context.getString(R.string.cycle_range_date_format);
        // The end is exclusive, so one millisecond back gives the last day shown: a range ending
        // at midnight on the 15th prints the 14th.
        return start.toString(format) + " - " + end.minusMillis(1).toString(format);
    }
}
