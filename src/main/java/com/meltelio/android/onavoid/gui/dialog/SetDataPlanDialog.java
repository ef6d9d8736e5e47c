/*
 * Shows a dialog where the user picks an unlimited plan or a capped plan with an amount, an MB or
 * GB unit and a preset period, and saves the choice through DataPlanApis. attachView builds the
 * view and wires every radio button and row to selectUnlimited or selectLimited. It also fills
 * mSelectedValue, mUnitIndex, mPlanType and the amount hint from the stored plan. The pickers
 * change the unit or the preset, and onButtonClick turns the selection into a LegacyDataPlan,
 * stores it, records an EagerEventer event and reports the finish to ActivityLaunchFeedbackLoop
 * over the bus. The EXTRA_USE_SKIP intent flag turns the left button into Skip and shows a
 * first-time message.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelio.android.common.gui.RangeCheckingTextWatcher;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanPreset;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.activity.ActivityLaunchFeedbackLoop;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class SetDataPlanDialog extends DialogBase {
    /**
     * Boolean intent extra, default false; read by attachView for the first-time message and by
     * getLeftButtonText for the Skip label.
     */
    public static final String EXTRA_USE_SKIP="use_skip";

    @Override
    protected String baseNameForAnalytics() {
        return "setdataplandialog";
    }

    @Inject
    DataPlanApis mDataPlanApis;
    @Inject
    CountSettings settings;
    @Inject Bus bus;
    @Inject EagerEventer eagerEventer;
    @Inject SystemRepository systemRepository;

    private EditText mEdit;

    /**
     * 0 means unlimited and 1 means limited; only selectUnlimited and selectLimited change it, and
     * it starts at 0.
     */
    private int mSelectedValue;

    private TextView mMBGBText;
    /**
     * Index into mMBGB_OPTIONS; onButtonClick multiplies by SizeFormatter.GB when it is 1 and by
     * SizeFormatter.MB otherwise.
     */
    private int mUnitIndex;
    private String[] mMBGB_OPTIONS;

    /**
     * Preset whose period goes into a new PresetCapDataPlan and whose name and limit strings label
     * the plan-type views; attachView sets it in each handled case so that it is non-null
     * afterwards.
     */
    private DataPlanPreset mPlanType;
    private TextView mPlanTypeText;
    private TextView mPlanTypeLimitText;

    /**
     * Index 0 is the unlimited radio and index 1 the limited one; the select methods rely on this
     * order.
     */
    private ImageView[] mRadioButtons;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.set_data_plan);
    }

    @Override
    protected int getIcon() {
        return R.drawable.data_plan_icon;
    }

    @Override
    protected void attachView(ViewGroup vg, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_set_data_plan, vg);

        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        mMBGB_OPTIONS = new SizeFormatter(getResources()).getMbGbOptions();

        mRadioButtons = new ImageView[2];

        // Radio buttons.
        mRadioButtons[0] = (ImageView)view.findViewById(R.id.radio_unlimited);
        mRadioButtons[0].setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                selectUnlimited();
            }
        });
        // Tapping the text rows beside a radio selects it just as the radio itself does.
        findViewById(R.id.unlimited_line).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                selectUnlimited();
            }
        });

        mRadioButtons[1] = (ImageView)view.findViewById(R.id.radio_limited);
        mRadioButtons[1].setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                selectLimited();
            }
        });
        findViewById(R.id.limited_line1).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                selectLimited();
            }
        });
        findViewById(R.id.limited_line2).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                selectLimited();
            }
        });

        // Select MB/GB.
        mUnitIndex = 0;
        // The unit label opens a menu of the MB/GB options.
        mMBGBText = (TextView)findViewById(R.id.mb_gb);
        mMBGBText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showMBGMPicker(v);
            }
        });

        // Select plan type.
        mPlanTypeText = (TextView)findViewById(R.id.plan_type);
        mPlanTypeText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showPlanTypePicker(v);
            }
        });

        // Shows the limit description of the selected preset, filled by updatePlanTypeLimitText.
        mPlanTypeLimitText = (TextView)findViewById(R.id.plan_type_text);

        // The edit text.
        mEdit = (EditText)view.findViewById(R.id.limited_value);

        LegacyDataPlan dataPlan = mDataPlanApis.getDataPlan();
        // A PREPAID plan gets a placeholder preset here, so updatePlanTypeLimitText and a later
        // limited Set always have a preset to read.
        switch (dataPlan.getType()) {
            case UNLIMITED:
                selectUnlimited();
                // A placeholder.
                mPlanType = DataPlanPreset.Monthly;
                break;
            // A prepaid plan selects neither radio here; its own cap fills the hint in
            // prepopulateBasedOnDataPlan.
            case PREPAID:
                // A placeholder.
                mPlanType = DataPlanPreset.Monthly;
                break;
            case PRESET_CAP:
                PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan)dataPlan;

                selectLimited();
                // A null result throws a RuntimeException, so attachView fails rather than leave
                // mPlanType unset.
                mPlanType = mDataPlanApis.getDataPlanPreset(presetCapDataPlan);
                if (mPlanType == null) {
                    throw new RuntimeException("Invalid plan type currently selected");
                }

                break;
        }

        // Runs after mMBGBText and mEdit are found, since it writes the unit label and the hint.
        prepopulateBasedOnDataPlan(dataPlan);

        // Typed amounts are checked by RangeCheckingTextWatcher with bounds 0 and 10000.
        mEdit.addTextChangedListener(new RangeCheckingTextWatcher(mEdit, 0, 10000));

        // Only launches with EXTRA_USE_SKIP set show the first-time rows and hide the spacing used
        // otherwise.
        if (getIntent().getBooleanExtra(EXTRA_USE_SKIP, false)) {
            findViewById(R.id.first_time_message).setVisibility(View.VISIBLE);
            findViewById(R.id.first_time_message_div).setVisibility(View.VISIBLE);
            findViewById(R.id.margin_when_not_first_time).setVisibility(View.GONE);
        }

        // Needs mPlanType, which the switch above has set for every handled plan type.
        updatePlanTypeLimitText();
    }

    /**
     * Sets the unit and the hint, not the text, from a plan's cap: amounts of at least 1 GB show
     * in GB and smaller ones in MB. For example, a cap of 1.5 GB gives capInGB 1.5, mUnitIndex 1
     * and the hint "1.5", while half a gigabyte gives capInGB 0.5, so the unit is MB and the hint
     * is that cap divided by SizeFormatter.MB.
     */
    void prepopulateBasedOnDataPlan(LegacyDataPlan dataPlan) {
        //  Pre-populate with the current data plan if the selected plan is pre-paid, and if not, with the default data plan
        LegacyDataPlan planForPrepopulating;
        if (dataPlan.getType() == LegacyDataPlan.Type.PREPAID) {
            planForPrepopulating = dataPlan;
        } else {
            // Other plan types start from the default plan SystemRepository computes, not from
            // their own cap.
            planForPrepopulating = systemRepository.calcDefaultDataPlan();
        }

        long cap = planForPrepopulating.getCap();
        float capInGB = ((float)cap / (float)SizeFormatter.GB);
        boolean useGBForLargeAmount = capInGB >= 1.0f;
        mUnitIndex = useGBForLargeAmount ? 1 : 0;
        mMBGBText.setText(mMBGB_OPTIONS[mUnitIndex]);
        float capToUseInDisplayUnits = ((float)cap) / (useGBForLargeAmount ? SizeFormatter.GB : SizeFormatter.MB);
        // At most one decimal digit and no trailing zero, so 2.0 shows as "2".
        DecimalFormat df = new DecimalFormat("0.#");
        mEdit.setHint(df.format(capToUseInDisplayUnits));
    }

    @Override
    protected String getLeftButtonText() {
        // Skip replaces Cancel when the dialog was opened with EXTRA_USE_SKIP.
        if (getIntent().getBooleanExtra(EXTRA_USE_SKIP, false))
            return getString(R.string.skip);
        else
            return getString(R.string.cancel);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.set);
    }

    @Override
    protected void onButtonClick(int which) {

        // Only the right (Set) button saves; every other button id goes to the cancel branch.
        if (R.id.right == which) {
            LegacyDataPlan dataPlan = null;
            if (mSelectedValue == 0) {
                dataPlan = new UnlimitedDataPlan();
            } else {
                // -1 marks a value that could not be parsed; if parsing fails, dataPlan stays
                // null.
                float value = -1;
                String valueString = mEdit.getText().toString();
                // An empty field falls back to the hint, so pressing Set without typing saves the
                // prepopulated amount in the unit shown.
                if (TextUtils.isEmpty(valueString))
                    valueString = mEdit.getHint().toString();
                try {
                    value = Float.valueOf(valueString);
                } catch (Exception e) {}
                if (value != -1) {
                    // Zero is turned into an unlimited plan, and a message dialog tells the user
                    // so.
                    if (0f == value) {
                        showUnlimitedDialog();
                        dataPlan = new UnlimitedDataPlan();
                    } else {
                        // Converts display units to bytes: 2 in GB gives 2 × SizeFormatter.GB and
                        // 500 in MB gives 500 × SizeFormatter.MB; the long cast drops any
                        // fractional byte.
                        value = value * ((1 == mUnitIndex) ? SizeFormatter.GB : SizeFormatter.MB);
                        dataPlan = new PresetCapDataPlan(mPlanType.period, (long)value);
                    }
                }
            }
            mDataPlanApis.setDataPlan(dataPlan);
            // The finish event carries the plan's map and is skipped when no plan was built.
            if (dataPlan != null) {
                eagerEventer.addEvent("set_data_plan_finish", dataPlan.toMap());
            }
            setResult(RESULT_OK);
        } else {
            eagerEventer.addEvent("set_data_plan_cancel");
        }
        // Runs for every button, after saving or after logging the cancel.
        ActivityLaunchFeedbackLoop.finished(this, bus);
    }

    /**
     * Checks the limited radio, clears the unlimited one and sets mSelectedValue to 1;
     * selectUnlimited mirrors this for 0.
     */
    private void selectLimited() {
        mRadioButtons[1].setImageResource(R.drawable.radio_on);
        mRadioButtons[0].setImageResource(R.drawable.radio_off);
        mSelectedValue = 1;
    }

    private void selectUnlimited() {
        mRadioButtons[0].setImageResource(R.drawable.radio_on);
        mRadioButtons[1].setImageResource(R.drawable.radio_off);
        mSelectedValue = 0;
    }

    /**
     * Opening the unit menu also selects the limited plan, since the unit only matters for a cap.
     * Each item is tagged with its option index, which its click handler reads back into
     * mUnitIndex.
     */
    private void showMBGMPicker(View v) {
        closeKeyboard();
        clearMenu();
        selectLimited();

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

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }

    /**
     * Reads both strings from mPlanType, so it must not run before attachView's switch has set it.
     */
    private void updatePlanTypeLimitText() {
        mPlanTypeText.setText(getResources().getString(mPlanType.nameResource));
        mPlanTypeLimitText.setText(getResources().getString(mPlanType.stringResource));
    }

    /**
     * Lists every DataPlanPreset with the preset itself as the tag; choosing one also selects the
     * limited plan and refreshes both labels.
     */
    private void showPlanTypePicker(View v) {
        closeKeyboard();
        clearMenu();
        selectLimited();

        for (DataPlanPreset type : DataPlanPreset.values()) {
            addMenuItem(getResources().getString(type.nameResource), type, new OnClickListener() {
                public void onClick(View v) {
                    mPlanType = (DataPlanPreset)v.getTag();
                    updatePlanTypeLimitText();
                    hideMenu();
                }
            }, true);
        }

        showMenu(v);
    }

    /**
     * Opens MessageDialog with a title, icon, message and a single OK left button; startActivity
     * returns at once, so the caller goes on to build the unlimited plan without waiting for the
     * message.
     */
    private void showUnlimitedDialog() {
        Intent intent = new Intent(this, MessageDialog.class);
        intent.putExtra("title", getString(R.string.unlimited_dialog_title));
        intent.putExtra("icon", R.drawable.notifications_icon);
        intent.putExtra("message", getString(R.string.unlimited_dialog_message));
        intent.putExtra("left_button", getString(R.string.ok));
        startActivity(intent);
    }
}
