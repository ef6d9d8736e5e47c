package com.meltelio.android.onavoid.nux;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Optional;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlanPreset;

import javax.inject.Inject;

import org.codepond.wizardroid.Wizard;
import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;

/**
 * Wizard step for the data already used in the current cycle, before counting started. The amount
 * is stored with the current time; a field without a number is refused.
 */
public class SetPreviouslyUsedData extends NuxStepBase {

    /**
     * Holds the amount entered earlier; it fills the field and takes the new amount.
     */
    @Inject PreviouslyUsedDataHelper previouslyUsedDataHelper;

    private EditText amountText;
    private NumberPicker unitPicker;

    @Override
    public String getScreenTitle() {
        return getString(R.string.set_previously_used_data);
    }

    @Override
    public String baseNameForAnalytics() {
        return "previously_used_data";
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.set_previously_used_data, container, true);
        final ViewUtil viewUtil = ViewUtil.create(view);
        amountText = viewUtil.getView(R.id.previously_used_value);
        unitPicker = viewUtil.getView(R.id.unit_picker);
        ((TextView) viewUtil.getView(R.id.message)).setText(getMessage());
        // The amount stored earlier starts filled in.
        initAmountViews(amountText, unitPicker, previouslyUsedDataHelper.getPreviouslyUsedBytes());
        return view;
    }

    /**
     * The question names the plan's cycle: since the plan started, this month, this week, or this
     * cycle of days.
     */
    private int getMessage() {
        final Intent intent = getActivity().getIntent();
        // A prepaid plan has no repeating cycle, so the question asks about use since the plan
        // started.
        if (intent.getParcelableExtra(NuxActivity.EXTRA_DATA_PLAN_TYPE) == DataPlan.DataPlanType.PREPAID_DATA_PLAN) {
            return R.string.set_previously_used_data_message_prepaid;
        }
        // Without a cycle length extra, the cycle is taken as one month.
        final ReadablePeriod period = intent.hasExtra(NuxActivity.EXTRA_CYCLE_LENGTH)
                ? (ReadablePeriod) intent.getSerializableExtra(NuxActivity.EXTRA_CYCLE_LENGTH) : Months.ONE;
        if (RecurringDataPlanPreset.Monthly.equalsPeriod(period)) {
            return R.string.set_previously_used_data_message_month;
        } else if (RecurringDataPlanPreset.Weekly.equalsPeriod(period)) {
            return R.string.set_previously_used_data_message_week;
        }
        // Every other length, including daily, 30 days and 28 days, uses the message for a cycle
        // of days.
        return R.string.set_previously_used_data_message_day;
    }

    @Override
    public void onOkClicked(Wizard wizard) {
        final Optional<Long> bytes = getEnteredBytes(amountText, unitPicker);
        // An empty or unreadable field is refused; unlike the cap, an amount of zero is accepted.
        if (!bytes.isPresent()) {
            Toast.makeText(getActivity(), R.string.set_previously_used_data_toast_message_error_reading_amount,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount is stamped with the time OK was pressed.
        previouslyUsedDataHelper.setPreviouslyUsedBytes(bytes.get(), new DateTime());
        super.onOkClicked(wizard);
    }
}
