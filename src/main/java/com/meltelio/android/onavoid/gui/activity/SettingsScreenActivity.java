/*
 * Activity that finishes itself as soon as onCreate runs, and logs entering and leaving the
 * settings screen from onResume and onPause. Its five dependencies are declared as Lazy fields and
 * filled by SettingsScreenActivity$$InjectAdapter, so none of the underlying objects is created
 * until get is called on its handle.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.os.Bundle;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.api.PredictionTextProvider;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.monitor.AppInstallationRecorder;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * <p>
 * Settings screen that closes as soon as it is created.
 * </p>
 */
public class SettingsScreenActivity extends TrackedBaseActivity {

    public final static String USAGE_DATA_SERVER_FAILED = "usage_data_server_failed";

    final SettingsScreenActivity context = this;

    /**
     * Package-private rather than private so the generated injection adapter in the same package
     * can assign these fields directly.
     */
    @Inject
    Lazy<ServerApis> serverApis;
    @Inject
    Lazy<AppTrafficTable> appTrafficTable;
    @Inject
    Lazy<SystemTrafficTable> systemTrafficTable;
    @Inject
    Lazy<PredictionTextProvider> predictionTextProvider;
    @Inject
    Lazy<AppInstallationRecorder> appInstallationRecorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quits immediately.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the LEFT_SCREEN event in onPause, so each visit is logged as an enter and a
        // leave.
        UiEventLogger.trackUi(UiEventLogger.UiElement.SETTINGS_SCREEN,
                              UiEventLogger.UiEvent.ENTERED_SCREEN);
        Logger.i("Refresh to DataUsageWidget has been sent");
    }

    @Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.SETTINGS_SCREEN,
                              UiEventLogger.UiEvent.LEFT_SCREEN);
    }
}
