package com.meltelio.android.onavoid.gui;

import com.meltelio.android.onavoid.R;

/**
 * A hint shown once, the first time the user reaches the place it explains. tipId is the name
 * under which the repository remembers that it was shown.
 */
public enum Tip {
    /**
     * The tipId strings are the stored keys of shown tips; changing one makes that tip show again,
     * while constant names can change freely.
     */
    APP_TRAFFIC_WATCHDOG_TIP("app_traffic_watchdog", R.string.tip_app_traffic_watchdog),
    DAILY_CAPPED_ROAMING_DATA_PLAN_TIP("daily_capped_roaming_data_plan", R.string.tip_daily_capped_roaming_data_plan),
    DATA_PLAN_ADVICE_TIP("data_plan_advice", R.string.tip_data_plan_advice),
    RESTRICT_TO_WIFI_TIP("restrict_to_wifi", R.string.tip_restrict_to_wifi),
    UNKNOWN_CYCLE_START_TIP("unknown_cycle_start", R.string.tip_unknown_cycle_start),
    USAGE_PROFILE_TIP("usage_profile", R.string.tip_usage_profile),
    WEEKLY_CAPPED_ROAMING_DATA_PLAN_TIP("weekly_capped_roaming_data_plan", R.string.tip_weekly_capped_roaming_data_plan);

    public final String tipId;
    public final int titleId;
    public final int messageId;

    Tip(String tipId, int messageId) {
        this.tipId = tipId;
        // Every tip shares this one title.
        this.titleId = R.string.tip_title;
        this.messageId = messageId;
    }
}
