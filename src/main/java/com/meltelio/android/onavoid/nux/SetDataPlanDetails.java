package com.meltelio.android.onavoid.nux;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlanPreset;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.Arrays;

import org.codepond.wizardroid.Wizard;
import org.joda.time.ReadablePeriod;

/**
 * Wizard step for the plan's length and data cap. A recurring plan renews monthly, weekly or every
 * 30 or 28 days, a prepaid plan lasts a day, a week or 30 days; the cap is an amount in MB or GB,
 * or unlimited. The choice goes into the builder and, for the later steps, the activity's intent.
 */
public class SetDataPlanDetails extends NuxStepBase {

    /**
     * The order here is the order in the picker, and the picker's value is an index into this
     * array. Weekly is offered for both kinds of plan.
     */
    private static final RecurringDataPlanPreset[] RECURRING_LENGTHS = {RecurringDataPlanPreset.Monthly,
            RecurringDataPlanPreset.Weekly, RecurringDataPlanPreset.Days30, RecurringDataPlanPreset.Days28};
    private static final RecurringDataPlanPreset[] PREPAID_LENGTHS = {RecurringDataPlanPreset.Daily,
            RecurringDataPlanPreset.Weekly, RecurringDataPlanPreset.Days30};

    /**
     * Set in initContentView to the array that fills the picker; onOkClicked indexes it by the
     * picker's value, so both must use the same array.
     */
    private RecurringDataPlanPreset[] lengths;
    private NumberPicker lengthPicker;
    private NumberPicker unitPicker;
    private EditText limitText;
    private CheckBox unlimitedCheckbox;

    @Override
    public String getScreenTitle() {
        return getString(R.string.plan_details);
    }

    @Override
    public String baseNameForAnalytics() {
        return "plan_details";
    }

    @Subscribe
    public void onDataPlanBuilderAvailable(NuxDataPlanProvider.DataPlanBuilderAvailableEvent event) {
        this.builder = event.builder;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        final Intent intent = getActivity().getIntent();
        final DataPlan.DataPlanType type = intent.getParcelableExtra(NuxActivity.EXTRA_DATA_PLAN_TYPE);
        // A missing type extra counts as a recurring plan.
        final boolean prepaid = type == DataPlan.DataPlanType.PREPAID_DATA_PLAN;
        lengths = prepaid ? PREPAID_LENGTHS : RECURRING_LENGTHS;
        final View view = inflater.inflate(prepaid ? R.layout.set_data_plan_details_prepaid
                : R.layout.set_data_plan_details_recurring, container, true);
        final ViewUtil viewUtil = ViewUtil.create(view);
        lengthPicker = viewUtil.getView(R.id.set_cycle_length);
        unitPicker = viewUtil.getView(R.id.unit_picker);
        limitText = viewUtil.getView(R.id.plan_limit);
        unlimitedCheckbox = viewUtil.getView(R.id.checkbox_unlimited);

        final String[] names = new String[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            names[i] = getString(lengths[i].nameResource);
        }
        lengthPicker.setMinValue(0);
        lengthPicker.setMaxValue(lengths.length - 1);
        lengthPicker.setDisplayedValues(names);
        // The plan's current length starts selected; a length not offered selects the first.
        final ReadablePeriod period = intent.hasExtra(NuxActivity.EXTRA_CYCLE_LENGTH)
                ? (ReadablePeriod) intent.getSerializableExtra(NuxActivity.EXTRA_CYCLE_LENGTH)
                : DataPlanProvider.getDefaultDataPlan(type).dataPlanPeriod();
        // indexOf gives -1 for a period not in the array (for example 28 days on a prepaid plan),
        // and Math.max turns that into 0.
        lengthPicker.setValue(Math.max(0, Arrays.asList(lengths).indexOf(RecurringDataPlanPreset.fromPeriod(period))));

        // Set before setChecked below, so that checking the box for an unlimited plan also
        // disables the amount views.
        unlimitedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                limitText.setEnabled(!isChecked);
                unitPicker.setEnabled(!isChecked);
            }
        });
        // Without the extra, the plan counts as unlimited; the stored cap is read only when the
        // plan is capped.
        final boolean unlimited = intent.getBooleanExtra(NuxActivity.EXTRA_DATA_CAP_UNLIMITED, true);
        initAmountViews(limitText, unitPicker,
                unlimited ? Optional.<Long>absent() : Optional.of(intent.getLongExtra(NuxActivity.EXTRA_DATA_CAP, 0L)));
        unlimitedCheckbox.setChecked(unlimited);
        return view;
    }

    @Override
    public void onSkipClicked(Wizard wizard) {
        // Skipping leaves the builder and the intent as they were.
        wizard.goNext();
    }

    /**
     * A capped plan needs an amount above zero; without one the step stays.
     */
    @Override
    public void onOkClicked(Wizard wizard) {
        // Absent stands for an unlimited plan.
        Optional<Long> dataCap = Optional.absent();
        if (!unlimitedCheckbox.isChecked()) {
            dataCap = getEnteredBytes(limitText, unitPicker);
            // Zero and negative amounts are refused, so a capped plan always reaches the builder
            // with a cap above 0.
            if (!dataCap.isPresent() || dataCap.get() <= 0) {
                Toast.makeText(getActivity(), R.string.plan_limit_custom_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        final ReadablePeriod period = lengths[lengthPicker.getValue()].period;
        builder.setPeriod(period);
        builder.setDataCap(dataCap);
        // This step and the later steps read these back. An unlimited plan stores a cap of 0, with
        // the unlimited flag saying to ignore it.
        getActivity().getIntent()
                .putExtra(NuxActivity.EXTRA_CYCLE_LENGTH, (Serializable) period)
                .putExtra(NuxActivity.EXTRA_DATA_CAP_UNLIMITED, !dataCap.isPresent())
                .putExtra(NuxActivity.EXTRA_DATA_CAP, dataCap.or(0L))
                .putExtra(NuxActivity.EXTRA_SAVE_PLAN, true);
        // Called only after the builder and the intent hold the new values.
        super.onOkClicked(wizard);
    }
}
