/*
 * Configures MarauderSerializer for this app. The constructor passes a device id derived from the
 * user's public id, plus the app id and version from AppConsts. customizeGsonBuilder registers
 * JSON encodings for Joda time types, so events carrying them serialize as strings instead of
 * object fields.
 */
package com.meltelio.android.common.client;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.marauder.MarauderSerializer;
import com.meltelio.marauder.MarauderUtils;

import java.lang.reflect.Type;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;

public class MeltelioMarauderSerializer extends MarauderSerializer {
    @Inject
    public MeltelioMarauderSerializer(AppConsts appConsts, CommonSettings commonSettings) {
        super(
                getDeviceId(commonSettings),
                appConsts.getMarauderConsts().appId,
                appConsts.getMarauderConsts().appVersion
        );
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists. The same
     * public id always hashes to the same UUID-shaped id, so the device id stays fixed for as long
     * as the public id does.
     */
    private static String getDeviceId(CommonSettings commonSettings) {
        String publicId = commonSettings.identity().get().publicId;
        String md5 = Hashing.md5().hashString(publicId, Charsets.UTF_8).toString();
        return MeltelioMarauderClient.uuidFromMd5(md5);
    }


    @Override
    protected void customizeGsonBuilder(GsonBuilder gsonb) {
        gsonb.registerTypeAdapter(Instant.class, new JsonSerializer<Instant>() {
            @Override
            public JsonElement serialize(Instant src, Type typeOfSrc, JsonSerializationContext context) {
                // Instants are written as the time string MarauderUtils builds from their epoch
                // millis.
                return new JsonPrimitive(MarauderUtils.millisToTimeString(src.getMillis()));
            }
        }).registerTypeAdapter(DateTime.class, new JsonSerializer<DateTime>() {
            @Override
            public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
                // Joda's DateTime.toString gives ISO-8601 text including the zone offset.
                return new JsonPrimitive(src.toString());
            }
        }).registerTypeHierarchyAdapter(ReadablePeriod.class, new JsonSerializer<ReadablePeriod>() {
            @Override
            public JsonElement serialize(ReadablePeriod src, Type typeOfSrc, JsonSerializationContext context) {
                Period p = src.toPeriod();
                String result;
                // Period.equals compares each field's value, so Period.days(7) does not match
                // Weeks.ONE and comes out as "7 days"; the fallback reads only the days field,
                // e.g. Period.days(3) gives "3 days".
                if(p.equals(Months.ONE.toPeriod())) {
                    result = "Monthly";
                } else if(p.equals(Weeks.ONE.toPeriod())) {
                    result = "Weekly";
                } else if(p.equals(Days.ONE.toPeriod())) {
                    result = "Daily";
                } else {
                    result = String.format("%d days", p.getDays());
                }
                return new JsonPrimitive(result);
            }
        });
    }
}
