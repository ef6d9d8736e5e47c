/*
 * Shows a dialog where the user enters how much data was already used, in MB or GB, and stores it
 * in bytes through PreviouslyUsedDataHelper together with the current time. onCreate injects the
 * fields itself and finishes at once for a daily capped plan. attachView prefills the unit and the
 * hint from the stored amount. rightButtonClicked parses and saves the entry or shows an error
 * toast, and leftButtonClicked logs the cancel. onButtonClick reports the finish to
 * ActivityLaunchFeedbackLoop over the bus.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.RangeCheckingTextWatcher;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanPreset;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper;
import com.meltelio.android.onavoid.gui.activity.ActivityLaunchFeedbackLoop;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class SetPreviouslyUsedDataDialog extends DialogBase {

    @Override
    protected String baseNameForAnalytics() {
        return "setpreviouslyuseddatadialog";
    }

    @Inject PreviouslyUsedDataHelper previouslyUsedDataHelper;
    @Inject DataPlanApis mDataPlanApis;
    @Inject Bus bus;
    @Inject EagerEventer eagerEventer;

    private EditText mEdit;

    private TextView mMBGBText;
    /**
     * 1 selects SizeFormatter.GB and any other value SizeFormatter.MB when the entry is converted
     * to bytes.
     */
    private int mUnitIndex;
    private String mMBGB_OPTIONS[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before the plan check below, which reads mDataPlanApis and bus
        // before super.onCreate runs.
        DaggerInjector.inject(this);

        LegacyDataPlan dataPlan = mDataPlanApis.getDataPlan();
        // Only a PRESET_CAP plan whose period equals the Daily preset's closes the dialog; &&
        // short-circuiting means the cast runs only after the type check passes.
        if (dataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP &&
            DataPlanPreset.Daily.equalsPeriod(((PresetCapDataPlan)dataPlan).getPeriod()))
        {
            ActivityLaunchFeedbackLoop.finished(this, bus);
            finish();
            // With a daily data plan the dialog is closed right away.
        }

        // finish() does not leave onCreate, so super.onCreate still runs, as Android requires of
        // every onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.set_previously_used_data);
    }

    @Override
    protected int getIcon() {
        return R.drawable.data_plan_icon;
    }

    @Override
    protected void attachView(ViewGroup vg, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_set_previously_used_data, vg);

        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        mMBGB_OPTIONS = new SizeFormatter(getResources()).getMbGbOptions();

        // Select MB/GB.
        mUnitIndex = 0;
        mMBGBText = (TextView)findViewById(R.id.mb_gb);
        mMBGBText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showMBGMPicker(v);
            }
        });

        // The edit text.
        mEdit = (EditText)view.findViewById(R.id.previously_used_value);

        // A missing stored amount counts as 0 bytes, which picks MB and a hint of "0".
        Optional<Long> optionalBytes = previouslyUsedDataHelper.getPreviouslyUsedBytes();
        long bytes = optionalBytes.or(0L);

        // Integer division truncates the hint: 3.7 GB stored shows as "3" with GB, and anything
        // below one GB shows in whole MB.
        boolean useGBForLargeAmount = (bytes >= SizeFormatter.GB);
        mUnitIndex = useGBForLargeAmount ? 1 : 0;
        mMBGBText.setText(mMBGB_OPTIONS[mUnitIndex]);
        mEdit.setHint(Long.toString(useGBForLargeAmount ? bytes / SizeFormatter.GB : bytes / SizeFormatter.MB));

        // The entry is range-checked with bounds 0 and 10000.
        mEdit.addTextChangedListener(new RangeCheckingTextWatcher(mEdit, 0, 10000));
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.set);
    }

    @Override
    protected void rightButtonClicked() {
        // Unlike SetDataPlanDialog, there is no fallback to the hint: an entry that cannot be
        // parsed stores nothing, shows a toast and logs a separate event.
        Optional<Long> optionalBytes = getEnteredBytes();
        if (optionalBytes.isPresent()) {
            previouslyUsedDataHelper.setPreviouslyUsedBytes(optionalBytes.get(), new DateTime());
            // The event records the byte count that was stored.
            eagerEventer.addEvent("set_previously_used_data_finish", ImmutableMap.of("bytes", optionalBytes.get()));
        } else {
            Toast.makeText(this, R.string.set_previously_used_data_toast_message_error_reading_amount,
                Toast.LENGTH_SHORT).show();
            eagerEventer.addEvent("set_previously_used_data_finish_no_data_entered");
        }
    }

    /**
     * Returns an Optional<Long> representing the entered number of bytes, or absent if the input could not be parsed.
     */
    private Optional<Long> getEnteredBytes() {
        Optional<Long> optionalBytes;
        Optional<String> enteredValueString = GUIUtils.extractTextFromTextView(mEdit);
        // An absent float from GUIUtils.parseFloat makes the result absent.
        Optional<Float> optionalValue = GUIUtils.parseFloat(enteredValueString);
        if (optionalValue.isPresent()) {
            Float value = optionalValue.get();
            // For example, 1.5 with GB selected gives 1.5 × SizeFormatter.GB, and the long cast
            // drops any fraction of a byte.
            long bytes = (long) (value * ((1 == mUnitIndex) ? SizeFormatter.GB : SizeFormatter.MB));
            optionalBytes = Optional.of(bytes);
        } else {
            optionalBytes = Optional.absent();
        }
        return optionalBytes;
    }

    @Override
    protected void leftButtonClicked() {
        // Only logs the cancel; nothing is stored here.
        eagerEventer.addEvent("set_previously_used_data_cancel");
    }

    @Override
    protected void onButtonClick(int which) {
        // Reports the finish for every button; saving and cancel logging happen in
        // rightButtonClicked and leftButtonClicked.
        ActivityLaunchFeedbackLoop.finished(this, bus);
    }

    /**
     * Works like SetDataPlanDialog's unit menu but selects no plan: it hides the keyboard, lists
     * each option tagged with its index and stores the chosen index in mUnitIndex.
     */
    private void showMBGMPicker(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

        clearMenu();

        for (int i = 0; i < mMBGB_OPTIONS.length; ++i) {
            addMenuItem(mMBGB_OPTIONS[i], Integer.valueOf(i), new OnClickListener() {
                public void onClick(View v) {
                    mUnitIndex = (Integer)v.getTag();
                    mMBGBText.setText(mMBGB_OPTIONS[mUnitIndex]);
                    hideMenu();
                }
            }, true);
        }

        showMenu(v);
    }
}
