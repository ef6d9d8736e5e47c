package com.meltelio.android.onavoid.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.meltelio.android.common.gui.OpenSourceLicensesActivity;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.SettingsProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.gui.dialog.SetDataUsageThresholdDialog;
import com.meltelio.android.onavoid.nux.NuxActivity;

import javax.inject.Inject;

/**
 * The settings screen of the main menu: the data plan (edited in the wizard) and its usage
 * warning, then the legal texts.
 */
public class SettingsActivity extends SettingsBaseActivity {

    /**
     * Request codes let onActivityResult tell the wizard's result from the threshold dialog's. The
     * legal rows pass 0 because their result is never read.
     */
    private static final int REQUEST_EDIT_PLAN = 1;
    private static final int REQUEST_THRESHOLD = 2;

    /**
     * Read only when the plan row is clicked, after onCreate has run.
     */
    @Inject DataPlanProvider dataPlanProvider;

    private View thresholdLine;

    @Override
    protected String baseNameForAnalytics() {
        return "settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) getView(R.id.header_title)).setText(R.string.settings);
        ViewGroup items = getView(R.id.items);

        addCategory(items, getString(R.string.data_plan_settings));
        // The wizard starts from the plan stored when the row is clicked.
        addActionLine(items, getString(R.string.set_data_plan), null, REQUEST_EDIT_PLAN,
                Optional.of("settings_edit_data_plan"), Optional.<Runnable>of(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(NuxActivity.dataPlanEditIntent(SettingsActivity.this,
                                NuxActivity.DataPlanEditState.EditPlanType,
                                dataPlanProvider.getDomesticDataPlanOrDefault()), REQUEST_EDIT_PLAN);
                    }
                }));
        // Kept so the switch can be redrawn when the threshold dialog returns.
        thresholdLine = addOnOffLine(items, getString(R.string.data_usage_threshold),
                getString(R.string.set_data_usage_warning_threshold),
                SettingsProvider.Setting.DataThresholdNotification,
                new Intent(this, SetDataUsageThresholdDialog.class), REQUEST_THRESHOLD);

        // Rows appear in the order they are added, so this category follows the data plan rows.
        addCategory(items, getString(R.string.legal_category_settings));
        addActionLine(items, getString(R.string.settings_tos),
                TermsActivity.intent(this).startWithTermsOfService().hideContinue().build(), 0);
        addActionLine(items, getString(R.string.settings_privacy),
                TermsActivity.intent(this).startWithPrivacyPolicy().hideContinue().build(), 0);
        addActionLine(items, getString(R.string.settings_open_source_licenses),
                new Intent(this, OpenSourceLicensesActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. Only the threshold request needs extra work
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        // The row shows what is stored: a refused threshold leaves the setting as it was.
        if (requestCode == REQUEST_THRESHOLD) {
            // resultCode is not checked, so a cancelled dialog also redraws the switch from the
            // stored option.
            toggleSwitch(thresholdLine, R.drawable.toggle_on, R.drawable.toggle_off, settingsProvider
                    .getBooleanOption(SettingsProvider.Setting.DataThresholdNotification).get());
        }
    }
}
