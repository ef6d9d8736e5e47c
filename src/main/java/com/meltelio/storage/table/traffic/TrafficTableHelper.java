package com.meltelio.storage.table.traffic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.meltelio.android.common.utils.DbRetryUtil;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.ReadablePeriod;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Shared query and padding logic for traffic tables; sums only mobile columns.
 */
public class TrafficTableHelper {

    private final DbRetryUtil dbRetryUtil;

    @Inject
    public TrafficTableHelper(DbRetryUtil dbRetryUtil) {
        this.dbRetryUtil = dbRetryUtil;
    }

    /**
     * A grouping of traffic by some unit of time (day, week, month, etc.)
     */
    public static class GroupedTraffic {
        public DateTime date;
        public long traffic;

        @Override
        public String toString() {
            return "GroupedTraffic{" +
                    "traffic=" + traffic +
                    ", date=" + date +
                    '}';
        }

        public GroupedTraffic(DateTime date, long traffic) {
            this.date = date;
            this.traffic = traffic;
        }
    }

    /**
     * grouping is a SQL expression whose text must parse with dateFormat; results are ordered by
     * that text, which is chronological because fields are zero-padded, largest first.
     */
    public GroupedTraffic[] getBytesUsageByGrouping(
            final SQLiteOpenHelper sqLiteOpenHelper,
            final String tableName,
            final String grouping,
            final String dateFormat,
            final String whereClause,
            final String[] whereParameters) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<GroupedTraffic[]>() {
            @Override
            public GroupedTraffic[] call() {
                Cursor c = null;
                SQLiteDatabase db = null;
                try {
                    String selectTotal = "SELECT " + grouping + ", " +
                            "SUM(" + "rx_bytes_mobile" + "+" +
                            "tx_bytes_mobile" + ") FROM " + tableName +
                            " WHERE " + whereClause + " GROUP BY 1 ORDER BY 1";

                    db = sqLiteOpenHelper.getReadableDatabase();
                    c = db.rawQuery(selectTotal, whereParameters);
                    // Sized from the cursor count so each grouped row fills exactly one slot.
                    GroupedTraffic[] dailyTotals = new GroupedTraffic[c.getCount()];
                    int day = 0;
                    DateTimeFormatter dtf = DateTimeFormat.forPattern(dateFormat);
                    while (c.moveToNext()) {
                        dailyTotals[day++] = new GroupedTraffic(
                                dtf.parseDateTime(c.getString(0)),
                                c.getLong(1));
                    }

                    return dailyTotals;
                } finally {
                    if (c != null)
                        c.close();

                    if (db != null)
                        db.close();
                }
            }
        });
    }

    /**
     * Returns one value per period of the interval.  Periods without data are -1 before the first
     * and after the last data element, and 0 between data elements.
     */
    public static List<Long> addNonExistingUnitToGroupedData(Interval interval,
                                                             GroupedTraffic[] data,
                                                             ReadablePeriod period) {
        List<Long> list;
        if (data.length == 0) {
            list = emptyDataList(interval, period);
        } else {
            DateTime firstDataDate = data[0].date;
            // A first group that starts earlier only by time zone offset is treated as starting at
            // the interval start, so no spurious left padding is produced.
            if (firstDataDate.isBefore(interval.getStart()) && firstDataDate.toLocalDateTime()
                    .toDateTime(interval.getStart().getZone()) // make sure first date is in provided timezone
                    .isEqual(interval.getStart())) {
                firstDataDate = interval.getStart();
            }

            Interval leftPaddingInterval = interval.withEnd(firstDataDate);
            list = emptyDataList(leftPaddingInterval, period);

            Optional<GroupedTraffic> previousElement = Optional.absent();
            for (GroupedTraffic t : data) {
                if (previousElement.isPresent()) {
                    Interval paddingInterval = new Interval(previousElement.get()
                            .date.withPeriodAdded(period, 1), t.date);
                    // Gaps between data groups are filled with 0, one per missing period.
                    appendPadding(list, paddingInterval, period, 0L);
                }
                list.add(t.traffic);
                previousElement = Optional.of(t);
            }

            DateTime lastDataDate = data[data.length - 1].date;
            DateTime nextDateAfterLast = lastDataDate.withPeriodAdded(period, 1);
            if (nextDateAfterLast.isBefore(interval.getEnd())) {
                Interval paddingInterval = interval.withStart(nextDateAfterLast);
                // Right padding uses -1, matching the left side.
                appendPadding(list, paddingInterval, period);
            }
        }
        return list;
    }

    private static List<Long> emptyDataList(Interval interval, ReadablePeriod period) {
        List<Long> list = Lists.newArrayList();
        appendPadding(list, interval, period);
        return list;
    }

    private static void appendPadding(List<Long> list, Interval interval, ReadablePeriod period) {
        appendPadding(list, interval, period, -1L);
    }

    /**
     * If {@code LIST = [0,1]}, {@code INTERVAL = [day1, day4)}, {@code PERIOD = 2 days} and
     * {@code PAD = -1}, the function returns the list {@code [0,1,-1]}.
     */
    private static void appendPadding(List<Long> list, Interval interval, ReadablePeriod period, long pad) {
        DateTime currentDate = interval.getStart();

        // Stop half a period before the end, so a partial last period only counts if it covers
        // at least half a period.
        Duration fuzzFactor = Duration.millis(period.toPeriod().toStandardDuration().getMillis() / 2);
        DateTime limit = interval.getEnd().minus(fuzzFactor);

        while (currentDate.isBefore(limit)) {
            list.add(pad);
            currentDate = currentDate.withPeriodAdded(period, 1);
        }
    }

    /**
     * Sums daily traffic values into weekly totals, one per started week.  Days with the value -1
     * (no data) are skipped; a week whose days add up to nothing is -1.
     * @param dataByDays One traffic value per day
     * @return the sum of traffic data by weeks
     */
    public static List<Long> getDataByWeeks(List<Long> dataByDays) {
        List<Long> dataByWeeks = Lists.newArrayListWithExpectedSize((dataByDays.size() + 6) / 7);
        // Starts at -1 as a sentinel; hasData records whether any day of the week held data, and
        // the +1 below restores the true sum.
        Long weekTotal = -1L;
        boolean hasData = false;
        for (int i = 0; i < dataByDays.size(); ++i) {
            if (dataByDays.get(i) != -1L) {
                weekTotal += dataByDays.get(i);
                hasData = true;
            }
            if ((i + 1) % 7 == 0) {
                // Remove the -1 starting value, unless nothing was added so the week stays -1
                weekTotal = (hasData ? weekTotal + 1 : weekTotal);
                dataByWeeks.add(weekTotal);
                weekTotal = -1L;
                hasData = false;
            }
        }

        // Add the rest of the data if the number of days doesn't divide by seven
        if (dataByDays.size() % 7 != 0) {
            // Same as above
            weekTotal = (hasData ? weekTotal + 1 : weekTotal);
            dataByWeeks.add(weekTotal);
        }
        return dataByWeeks;
    }
}
