/*
 * Hosts the data plan setup wizard, whose steps are WizardStep screens. When attached to the
 * window, it posts a builder for the domestic or default plan as a DataPlanBuilderCreatedEvent.
 * NuxDataPlanProvider stores that builder and republishes it, but only if it is registered on the
 * bus at that moment, and it is registered only between onResume and onPause. dataPlanEditIntent
 * packs an existing plan into extras for edit mode, and DataPlanEditState lists the steps each
 * edit mode runs.
 */
package com.meltelio.android.onavoid.nux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import org.codepond.wizardroid.WizardStep;

public class NuxActivity extends BaseTrackedActivity {

    public static final String EXTRA_CYCLE_START = "extra_cycle_start";
    public static final String EXTRA_CYCLE_LENGTH = "extra_cycle_length";
    public static final String EXTRA_IS_DURING_NUX = "extra_is_during_nux";
    public static final String EXTRA_DATA_PLAN_TYPE = "extra_data_plan_type";
    public static final String EXTRA_DATA_CAP = "extra_data_cap";
    public static final String EXTRA_DATA_CAP_UNLIMITED = "extra_data_cap_unlimited";
    public static final String EXTRA_IS_DEFAULT = "extra_is_default";
    public static final String EXTRA_SAVE_PLAN = "extra_save_plan";
    /**
     * NuxStepBase treats the mere presence of this extra as editing an existing plan, whatever its
     * value.
     */
    public static final String EXTRA_EDIT_MODE = "edit_mode";

    @Inject NuxDataPlanProvider provider;
    @Inject Bus bus;
    @Inject DataPlanProvider dataPlanProvider;

    /**
     * Builds an intent that opens the wizard for editing the given data plan.
     */
    public static Intent dataPlanEditIntent(Context ctx, DataPlanEditState state, DataPlan dataPlan) {
        // An absent cap is sent as 0, and the cycle start is sent as its string form. The period
        // goes as a Serializable and the plan type as a Parcelable, so readers must use the
        // matching getters.
        return new Intent(ctx, NuxActivity.class)
                .putExtra(EXTRA_IS_DURING_NUX, false)
                .putExtra(EXTRA_EDIT_MODE, state)
                .putExtra(EXTRA_DATA_CAP, dataPlan.dataCap().or(0L))
                .putExtra(EXTRA_DATA_CAP_UNLIMITED, dataPlan.isCapUnlimited())
                .putExtra(EXTRA_CYCLE_START, dataPlan.cycleStartTime().toString())
                .putExtra(EXTRA_CYCLE_LENGTH, (Serializable) dataPlan.dataPlanPeriod())
                .putExtra(EXTRA_DATA_PLAN_TYPE, (Parcelable) dataPlan.dataPlanType())
                .putExtra(EXTRA_IS_DEFAULT, dataPlan.isDefaultPlan());
    }

    @Override
    protected String baseNameForAnalytics() {
        return "nux_activity";
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the wizard from the stored plan's values rather than from an empty builder.
        DataPlan.Builder builder = dataPlanProvider.getDomesticDataPlanOrDefault().builder();
        bus.post(new NuxDataPlanProvider.DataPlanBuilderCreatedEvent(builder));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so the provider receives bus
        // events only while this screen is in the foreground.
        provider.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        provider.unregister();
    }

    public enum DataPlanEditState {
        /**
         * Steps run in the listed order. For example, EditPlanType walks through type, then
         * details, then cycle, while EditPlanCycle shows only the cycle step.
         */
        EditPlanType(SetDataPlanType.class, SetDataPlanDetails.class, SetDataPlanCycle.class),
        EditPlanDetails(SetDataPlanDetails.class, SetDataPlanCycle.class),
        EditPlanCycle(SetDataPlanCycle.class),
        EditPlanPreviouslyUsedData(SetPreviouslyUsedData.class),
        EditContactInfo(RegisterEmail.class);

        private final List<Class<? extends WizardStep>> steps;

        private DataPlanEditState(Class<? extends WizardStep>... steps) {
            // The varargs are copied into a mutable list, and getSteps returns that same list, so
            // a caller that changes it changes the steps for every later use of the constant.
            this.steps = Lists.newArrayList(steps);
        }

        public List<Class<? extends WizardStep>> getSteps() {
            return steps;
        }
    }


}
