package com.meltelio.android.onavoid.nux;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.PrepaidDataPlan;
import com.squareup.otto.Subscribe;

import org.codepond.wizardroid.Wizard;

/**
 * Wizard step for choosing a recurring or a prepaid plan. The choice goes into the activity's
 * intent for the later steps; a type other than the builder's starts a new builder of that type.
 */
public class SetDataPlanType extends NuxStepBase {

    /**
     * Absent until a button is checked, either by the user or by the preset check in
     * initContentView; OK is refused while it is absent.
     */
    private Optional<DataPlan.DataPlanType> selectedType = Optional.absent();

    @Override
    public String getScreenTitle() {
        return getString(R.string.plan_type);
    }

    @Override
    public String baseNameForAnalytics() {
        return "plan_type";
    }

    @Subscribe
    public void onDataPlanBuilderAvailable(NuxDataPlanProvider.DataPlanBuilderAvailableEvent event) {
        this.builder = event.builder;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated unattached and then added, so inflate returns the RadioGroup itself rather than
        // the container.
        final RadioGroup types = (RadioGroup) inflater.inflate(R.layout.set_data_plan_type, container, false);
        container.addView(types);
        // Registered before the preset check below, so that check also fills selectedType.
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than radio_prepaid counts as recurring.
                selectedType = Optional.of(checkedId == R.id.radio_prepaid
                        ? DataPlan.DataPlanType.PREPAID_DATA_PLAN : DataPlan.DataPlanType.RECURRING_DATA_PLAN);
            }
        });
        // When editing, the plan's current type starts checked.
        DataPlan.DataPlanType current = getActivity().getIntent().getParcelableExtra(NuxActivity.EXTRA_DATA_PLAN_TYPE);
        if (current != null) {
            types.check(current == DataPlan.DataPlanType.PREPAID_DATA_PLAN ? R.id.radio_prepaid : R.id.radio_recurring);
        }
        return types;
    }

    @Override
    public void onOkClicked(Wizard wizard) {
        if (!selectedType.isPresent()) {
            Toast.makeText(getActivity(), R.string.data_plan_choose_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final DataPlan.DataPlanType type = selectedType.get();
        final Intent intent = getActivity().getIntent();
        // Written before super.onOkClicked, so the later steps see the chosen type.
        intent.putExtra(NuxActivity.EXTRA_DATA_PLAN_TYPE, (Parcelable) type);
        // The builder is replaced only when its kind differs from the chosen type; choosing the
        // same kind keeps what was already entered.
        if ((builder instanceof PrepaidDataPlan.Builder) != (type == DataPlan.DataPlanType.PREPAID_DATA_PLAN)) {
            // The other type's period no longer applies; the details step sets a new one.
            intent.removeExtra(NuxActivity.EXTRA_CYCLE_LENGTH);
            // The new builder starts from the default plan of the chosen type.
            bus.post(new NuxDataPlanProvider.DataPlanBuilderCreatedEvent(DataPlanProvider.getDefaultDataPlan(type).builder()));
        }
        super.onOkClicked(wizard);
    }
}
