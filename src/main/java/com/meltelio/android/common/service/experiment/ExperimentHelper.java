/*
 * Reports a handled experiment by posting an "android_experiment" event. Its parameters merge the
 * experiment's data with its identifying fields, stored under ExperimentKey names.
 */
package com.meltelio.android.common.service.experiment;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.EagerEventer;

import java.util.Map;

import org.joda.time.DateTime;

public class ExperimentHelper {

    public static void sendExperimentEvent(EagerEventer eventer,
                                      int id,
                                      String name,
                                      int group,
                                      String groupName,
                                      DateTime startDate,
                                      Map<String, String> data) {
        // Shifts the reported id by name suffix. For example, id 5 named "promo_new" is sent as
        // 1005, "promo_upgrade" as 2005, and any other name keeps 5.
        if (name.endsWith("_new"))
            id += 1000;
        else if (name.endsWith("_upgrade"))
            id += 2000;

        eventer.addEvent("android_experiment", getParamsForMarauderEvent(id, name, group, groupName, startDate, data));
    }

    private static Map<String, String> getParamsForMarauderEvent(
            int id,
            String name,
            int group,
            String groupName,
            DateTime startDate,
            Map<String, String> data) {
        // Guava's builder rejects duplicate keys at build(), so data that already holds a key such
        // as experiment_id makes this throw IllegalArgumentException, and null values throw as
        // well. The start date is reduced to year-month-day.
        return ImmutableMap.<String, String>builder()
                .putAll(data)
                .put(ExperimentKey.experiment_id.toString(), String.valueOf(id))
                .put(ExperimentKey.experiment_name.toString(), name)
                .put(ExperimentKey.experiment_group_id.toString(), String.valueOf(group))
                .put(ExperimentKey.experiment_group_name.toString(), groupName)
                .put(ExperimentKey.experiment_start_date.toString(), startDate.toString("yyyy-MM-dd"))
                .build();

    }

    /**
     * Constant names serve verbatim as map keys through toString(), both for event parameters and
     * for GenericExperiment.getValue lookups into data.
     */
    public enum ExperimentKey {
        title,
        message,
        package_name,
        class_name,
        action,
        uri,
        message_token,
        html,
        dynamic_content_id,
        timeframe, bytes_used_threshold,
        experiment_id,
        experiment_name,
        experiment_group_id,
        experiment_group_name,
        experiment_start_date,
        notification_id
    }


}
