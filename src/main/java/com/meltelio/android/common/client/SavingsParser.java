/*
 * Flattens a stats JSON reply into one AppSavingsEntry per app, per day, per trip. The reply's
 * "trips" object is keyed by trip ID. Each trip holds a "stats" object keyed by date, and each
 * date maps app names to objects with byte counts "b" (before) and "a" (after).
 * appSavingsEntriesFromServerStatsResponse parses the body and hands "trips" to
 * appSavingEntriesForAllTrips. That method picks a data plan ID from each trip's "roaming" flag
 * and calls appSavingEntriesForTrip for each trip.
 */
package com.meltelio.android.common.client;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.meltelio.android.common.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SavingsParser {
    /**
     * The pattern has no time fields, so each parsed date is midnight in the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public static final int DOMESTIC_DATA_PLAN_ID = 0;
    public static final int ROAMING_DATA_PLAN_ID = 1;

    public static List<AppSavingsEntry> appSavingsEntriesFromServerStatsResponse(
            String appStatsResponseBody) throws JSONException, ParseException {
        Logger.dfmt("parsing %d bytes", appStatsResponseBody.length());
        // A body that is literally the text "null" yields an empty list instead of a JSON parse
        // error.
        return "null".equals(appStatsResponseBody) ?
                Lists.<AppSavingsEntry>newArrayList() :
                appSavingEntriesForAllTrips(new JSONObject(appStatsResponseBody)
                        .optJSONObject("trips"));
    }
    public static List<AppSavingsEntry> appSavingEntriesForAllTrips(JSONObject tripsMap) throws JSONException, ParseException {
        // A missing "trips" key, or an empty trips object (where names() is null), yields an empty
        // list.
        if (tripsMap == null || tripsMap.names() == null) {
            return Lists.newArrayList();
        } else {
            LinkedList<AppSavingsEntry> entries = Lists.newLinkedList();
            for (int i = 0; i < tripsMap.names().length(); i++) {
                String tripIDStr = tripsMap.names().getString(i);
                Logger.dfmt("parsing trip_id=%s", tripIDStr);
                JSONObject tripInfo = tripsMap.getJSONObject(tripIDStr);
                if (tripInfo == null) continue;
                // A trip without "stats" drops every entry gathered from earlier trips, and the
                // whole call returns an empty list.
                if (!tripInfo.has("stats")) {
                    return Lists.newArrayList();
                }
                JSONObject tripStats = tripInfo.getJSONObject("stats");
                // When the "roaming" flag is absent, the trip counts as domestic.
                boolean isRoaming = tripInfo.has("roaming") && tripInfo.getBoolean("roaming");
                final int dataPlanID = isRoaming ? ROAMING_DATA_PLAN_ID : DOMESTIC_DATA_PLAN_ID;

                // Trip keys must be decimal integers; any other key makes parseInt throw
                // NumberFormatException.
                entries.addAll(appSavingEntriesForTrip(Integer.parseInt(tripIDStr), dataPlanID, tripStats));
            }
            return entries;
        }
    }

    public static List<AppSavingsEntry> appSavingEntriesForTrip(final int tripID, final int dataPlanID, JSONObject dailyAppsMap) throws JSONException, ParseException {
        // An empty stats object has null names(), so the trip contributes no entries.
        if (dailyAppsMap.names() == null) {
            return Lists.newArrayList();
        }
        LinkedList<AppSavingsEntry> entries = Lists.newLinkedList();
        for (int i = 0; i < dailyAppsMap.names().length(); i++) {
            String jsonDate = dailyAppsMap.names().getString(i);
            JSONObject appsMap = dailyAppsMap.getJSONObject(jsonDate);
            // A day whose app map is empty is skipped rather than treated as an error.
            if (appsMap.names() == null) continue;
            for (int j = 0; j < appsMap.names().length(); j++) {
                String appName = appsMap.names().getString(j);
                JSONObject appInfo = appsMap.getJSONObject(appName);
                if (appInfo == null) continue;
                // Both "b" and "a" are required, because getLong throws JSONException when either
                // is missing.
                final long bytesBefore = appInfo.getLong("b");
                final long bytesAfter = appInfo.getLong("a");
                Logger.dfmt("adding entry for app=%s, date=%s", appName, jsonDate);
                entries.add(new AppSavingsEntry(tripID, dataPlanID, parseResponseDate(jsonDate), appName, bytesBefore, bytesAfter));
            }
        }
        return entries;
    }

    private static Date parseResponseDate(String dateStr) throws ParseException {
        // Date keys carry one leading character before the digits. For a nine-character key, the
        // last eight characters are parsed as year, month and day.
        return DATE_FORMAT.parse(dateStr.substring(1)); // skip the one-character prefix
    }

    /**
     * One row of savings: the trip, its data plan, the day, the app, and that app's byte counts
     * before and after.
     */
    public static class AppSavingsEntry {
        public final int tripID;
        public final int dataPlanID;
        public final Date date;
        public final String appName;
        public final long bytesBefore;
        public final long bytesAfter;

        public AppSavingsEntry(int tripID, int dataPlanID, Date date, String appName, long bytesBefore,
                               long bytesAfter) {
            this.tripID = tripID;
            this.dataPlanID = dataPlanID;
            this.date = date;
            this.appName = appName;
            this.bytesBefore = bytesBefore;
            this.bytesAfter = bytesAfter;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("tripID", tripID)
                    .add("dataPlanID", dataPlanID)
                    .add("date", date)
                    .add("appName", appName)
                    .add("bytesBefore", bytesBefore)
                    .add("bytesAfter", bytesAfter).toString();
        }
    }
}
