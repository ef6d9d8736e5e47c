/*
 * Wizard step where the user chooses when a data plan cycle starts. initContentView reads the plan
 * type, start date and cycle length from the activity intent, so it must run before onEnter.
 * onEnter builds one of four layouts and wires the number pickers: prepaid day, month and hour;
 * weekday; a list of recent dates; or day of month. onOkClicked turns the picker values into a
 * start time on the builder that arrives through the bus event, and marks the plan to be saved.
 * For prepaid plans the hour comes from SetDataPlanCycleHourDialog and returns through
 * onActivityResult.
 */
package com.meltelio.android.onavoid.nux;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlanPreset;
import com.squareup.otto.Subscribe;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.codepond.wizardroid.Wizard;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalTime;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SetDataPlanCycle extends NuxStepBase {

    /**
     * Holds the container passed to initContentView. onEnter clears it and refills it on every
     * entry.
     */
    private ViewGroup container;

    /**
     * Zero-based picker. In the day-of-month and weekday layouts, value v means day v+1. In the
     * period layout, v means v days before today.
     */
    private NumberPicker pickerDay;
    /**
     * Month picker, with values 0 to 11 for January to December. Only the prepaid layout uses it.
     */
    private NumberPicker pickerMonth;

    @Inject
    DataPlanProvider dataPlanProvider;
    @Inject
    DataPlanStatusProvider dataPlanStatusProvider;

    /**
     * Joda patterns for LocalTime.toString. The 12-hour form leaves out AM/PM, which is shown
     * separately in hourAmPmText.
     */
    public static final String TIME_FORMAT_12 = "h:mm";
    public static final String TIME_FORMAT_24 = "HH:mm";

    private TextView hourText;
    private TextView hourAmPmText;

    /**
     * Lets onActivityResult recognise the result coming back from the hour dialog.
     */
    public static final int HOUR_REQUEST_CODE = 100;

    /**
     * Chooses the layout in onEnter and decides how setCycleStartDate reads the pickers.
     */
    private DataPlan.DataPlanType dataPlanType;

    private DateTime cycleStartDate;
    private ReadablePeriod cyclePeriod;
    /**
     * Set only in onEnter's recurring branch. setCycleStartDate and getOkEventExtras read it only
     * when the plan is recurring.
     */
    private RecurringDataPlanPreset dataPlanPreset;

    /**
     * Stays absent until the hour dialog returns OK. Once present, it replaces the time of day of
     * the prepaid start.
     */
    private Optional<LocalTime> selectedTime = Optional.absent();


    @Override
    public String getScreenTitle() {
        if (dataPlanType == DataPlan.DataPlanType.PREPAID_DATA_PLAN)
            return getString(R.string.start_date);

        return getString(R.string.set_cycle);
    }

    @Override
    public String baseNameForAnalytics() {
        return "start_date";
    }

    @Override
    protected View initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        this.container = container;
        
        Intent intent = getActivity().getIntent();

        dataPlanType = intent.getParcelableExtra(NuxActivity.EXTRA_DATA_PLAN_TYPE);

        // With no extra, the start date defaults to midnight today.
        cycleStartDate = intent.hasExtra(NuxActivity.EXTRA_CYCLE_START) ? DateTime.parse(intent.getStringExtra(NuxActivity.EXTRA_CYCLE_START)) : DateTime.now().withTimeAtStartOfDay();
        // With no extra, the cycle length comes from the default plan for this plan type.
        cyclePeriod = intent.hasExtra(NuxActivity.EXTRA_CYCLE_LENGTH) ? (ReadablePeriod) intent.getSerializableExtra(NuxActivity.EXTRA_CYCLE_LENGTH) : DataPlanProvider.getDefaultDataPlan(dataPlanType).dataPlanPeriod();
        
        // Returns the container still empty, because onEnter fills it.
        return container;
    }

    @Subscribe
    public void onDataPlanBuilderAvailable(NuxDataPlanProvider.DataPlanBuilderAvailableEvent event) {
        // setCycleStartDate and getOkEventExtras both use this builder.
        this.builder = event.builder;
    }

    @Override
    public void onEnter() {
        // Clears the layout from any earlier entry so that re-entering the step does not stack
        // views.
        container.removeAllViews();
        
        LayoutInflater inflater = getLayoutInflater(null);
        ViewGroup view;
        
        switch (dataPlanType) {

            case PREPAID_DATA_PLAN:
                view = initViewPrepaid(container, inflater);
                attachViewPrepaid(view);
                container.addView(view);
                // Looks the pickers up again in the container, which now holds the inflated
                // layout.
                attachViewPickers(container);
                super.onEnter();
                return;
                
            default:
                // Any preset other than Weekly, Days30 or Days28 falls through to the day-of-month
                // layout.
                dataPlanPreset = RecurringDataPlanPreset.fromPeriod(cyclePeriod);
                switch (dataPlanPreset) {

                    case Weekly:
                        view = initViewWeekly(container, inflater);
                        container.addView(view);
                        attachViewPickers(container);
                        super.onEnter();
                        return;

                    case Days30:
                    case Days28:
                        view = initViewPeriod(container, inflater, dataPlanPreset);
                        container.addView(view);
                        attachViewPickers(container);
                        super.onEnter();
                        return;

                    default:
                        view = initViewMonthly(container, inflater);
                        container.addView(view);
                        attachViewPickers(container);
                        super.onEnter();
                        return;

                }
        }

    }

    @Override
    public void onSkipClicked(Wizard wizard) {
        // Skip moves on without writing a start time to the builder and without setting the save
        // flag.
        wizard.goNext();
    }

    @Override
    public void onOkClicked(Wizard wizard) {
        // The start time is written to the builder before super.onOkClicked runs, and the intent
        // is marked with EXTRA_SAVE_PLAN.
        setCycleStartDate();
        getActivity().getIntent().putExtra(NuxActivity.EXTRA_SAVE_PLAN, true);

        super.onOkClicked(wizard);
    }


    private void setCycleStartDate() {
        // Converts the zero-based picker value to one-based. For example, value 14 becomes day 15.
        int pickerVal = pickerDay.getValue() + 1;
        // Starts from the current moment, so the time of day is the current time unless a case
        // replaces it.
        DateTime cycleStartTime = DateTime.now();

        switch (dataPlanType) {

            case PREPAID_DATA_PLAN:
                // The date is built in the current year. If it lands in the future, it moves back
                // one year. For example, picking month 11 while the current month is 3 gives last
                // year's date.
                cycleStartTime = cycleStartTime.withDate(DateTime.now().getYear(), pickerMonth.getValue() + 1, pickerVal);
                if (cycleStartTime.isAfterNow()) {
                    cycleStartTime = cycleStartTime.minusYears(1);
                }

                if (selectedTime.isPresent())
                    cycleStartTime = selectedTime.get().toDateTime(cycleStartTime);
                break;

            case RECURRING_DATA_PLAN:
                switch (dataPlanPreset) {

                    case Weekly:
                        // Joda numbers Monday as 1, which matches the weekday picker's order
                        // starting on Monday. The result is a day in the current week.
                        cycleStartTime = cycleStartTime.withDayOfWeek(pickerVal);
                        break;

                    case Days30:
                    case Days28:
                        // pickerVal - 1 is the raw picker value, which is the number of days
                        // before today. For example, value 3 sets the start to three days ago.
                        cycleStartTime = cycleStartTime.minusDays(pickerVal - 1);
                        break;

                    case Monthly:
                        ((RecurringDataPlan.Builder) builder).setCycleDayOfMonth(pickerVal);
                        break;
                }
        }

        builder.setCycleStartTime(cycleStartTime);
    }


    @Override
    protected Map<String, ?> getOkEventExtras() {
        // Reads back the start time as the builder computed it, not the raw value that was set.
        DateTime startTime = builder.getActualCycleStartTime();

        ImmutableMap.Builder<String, Object> extraBuilder = ImmutableMap.<String, Object>builder()
                .put("start_date", startTime.toString("yyyy-MM-dd"))
                .put("start_time", startTime.toString(TIME_FORMAT_24));

        // Only monthly recurring plans add the chosen one-based day of the month.
        if (dataPlanType == DataPlan.DataPlanType.RECURRING_DATA_PLAN &&
                dataPlanPreset.equals(RecurringDataPlanPreset.Monthly))
            extraBuilder.put("plan_cycle_day_of_month", pickerDay.getValue() + 1);


        return extraBuilder.build();
    }

    /**
     * Inflates the layout without attaching it, because onEnter adds it itself. Looking up the
     * pickers here lets the init methods configure them before the view is added.
     */
    private ViewGroup inflateView(ViewGroup container, LayoutInflater inflater,
            int resource) {
        ViewGroup view = (ViewGroup) inflater
            .inflate(resource, container, false);
        attachViewPickers(view);
        return view;
    }

    protected void attachViewPickers(ViewGroup compositeView) {
        final ViewUtil viewUtil = ViewUtil.create(compositeView);

        pickerDay = viewUtil.getView(R.id.number_picker_day);

        pickerMonth = viewUtil.getView(R.id.number_picker_month);
    }

    private void attachViewPrepaid(ViewGroup compositeView) {
        final ViewUtil viewUtil = ViewUtil.create(compositeView);

        // When this boolean resource is true, the order of the date spinners is reversed.
        if (getResources().getBoolean(R.bool.select_year_month_day)) {
            ViewGroup date_spinners = viewUtil.getView(R.id.date_spinners);
            GUIUtils.reverseViewOrder(date_spinners);
        }

        hourText = viewUtil.getView(R.id.plan_start_hour);
        hourAmPmText = viewUtil.getView(R.id.plan_start_hour_ampm);
        View hourClick = viewUtil.getView(R.id.plan_start_hour_select);
        hourClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes any current choice as HH:mm so the dialog opens on it. Otherwise the
                // dialog keeps its own default.
                Intent hourDialogIntent = new Intent(getActivity(), SetDataPlanCycleHourDialog.class);
                if (selectedTime.isPresent())
                    hourDialogIntent.putExtra(SetDataPlanCycleHourDialog.EXTRA_START_HOUR, selectedTime.get().toString(TIME_FORMAT_24));

                startActivityForResult(hourDialogIntent, HOUR_REQUEST_CODE);
            }
        });
    }


    //region Pickers Initializers

    protected ViewGroup initViewMonthly(ViewGroup container,
                                              LayoutInflater inflater) {
        ViewGroup result = inflateView(container, inflater,
                                             R.layout.set_cycle_day);
        initPickerDay(pickerDay);

        // Shows the day of the month of the start date. For example, the 15th becomes value 14.
        pickerDay.setValue(cycleStartDate.getDayOfMonth() - 1);

        return result;
    }

    
    protected ViewGroup initViewWeekly(ViewGroup container,
                                             LayoutInflater inflater) {
        ViewGroup result = inflateView(container, inflater,
                                             R.layout.set_cycle_day_in_week);
        initPickerWeekDay(pickerDay);
        
        // Joda's weekday numbers 1 to 7 (Monday to Sunday) map to picker values 0 to 6.
        pickerDay.setValue(cycleStartDate.getDayOfWeek() - 1);

        return result;
    }

    
    protected ViewGroup initViewPeriod(ViewGroup container,
                                             LayoutInflater inflater, RecurringDataPlanPreset preset) {
        ViewGroup result = inflateView(container, inflater,
                                             R.layout.set_cycle_period);
        ViewUtil viewUtil = ViewUtil.create(result);
        
        ViewGroup date_spinners =  viewUtil.getView(R.id.date_spinners);
        if (getResources().getBoolean(R.bool.select_year_month_day))
            GUIUtils.reverseViewOrder(date_spinners);
        
        // Uses one entry per day of a cycle. For example, a 28-day period gives 28 entries,
        // counting back from today.
        initPickerPeriod(pickerDay, Days.daysBetween(cycleStartDate.minus(cyclePeriod), cycleStartDate));
        
        // Selects the start date: index i means i days before now, so the index is the number of
        // days from the start date to now.
        pickerDay.setValue(Days.daysBetween(cycleStartDate, DateTime.now()).getDays());

        if (preset == RecurringDataPlanPreset.Days28) {
            TextView text = viewUtil.getView(R.id.set_cycle_text);
            // Only the 28-day preset replaces the explanation text.
            text.setText(getString(R.string.select_your_bill_cycle_start_date_28days));
        }

        return result;
    }

    
    private ViewGroup initViewPrepaid(ViewGroup container,
                                            LayoutInflater inflater) {
        ViewGroup result = inflateView(container, inflater,
                                             R.layout.set_cycle_prepaid_start);
        attachViewPrepaid(result);

        initPickerDay(pickerDay);

        initPickerMonth(pickerMonth);

        int month = cycleStartDate.getMonthOfYear() - 1;
        int day = cycleStartDate.getDayOfMonth() - 1;

        pickerDay.setValue(day);

        pickerMonth.setValue(month);
        // Limits the day picker to the length of the month shown.
        updateDayPickerLimit(month);

        boolean is24Format = DateFormat.is24HourFormat(getActivity());
        LocalTime startTime = cycleStartDate.toLocalTime();
        
        if (is24Format) {
            hourAmPmText.setText("");
            // In 24-hour mode the AM/PM text is empty, and removing the drawable padding avoids
            // leaving a gap.
            hourAmPmText.setCompoundDrawablePadding(0);
        } else
            hourAmPmText.setText(startTime.toString("a"));

        // Midnight counts as "no hour chosen" and leaves the hour text from the layout. The
        // default start date is midnight.
        if (!startTime.equals(LocalTime.MIDNIGHT)) {
            String format;

            if (is24Format) {
                format = TIME_FORMAT_24;

            } else {
                format = TIME_FORMAT_12;
            }

            hourText.setText(startTime.toString(format));
        }

        return result;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == HOUR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String startTimeStr = data.getStringExtra(SetDataPlanCycleHourDialog.EXTRA_START_HOUR);
                // The dialog returns HH:mm, which LocalTime.parse accepts as an ISO local time.
                LocalTime startTime = LocalTime.parse(startTimeStr);
                selectedTime = Optional.of(startTime);

                boolean is24Format = DateFormat.is24HourFormat(getActivity());
                String format;
                if (is24Format)
                    format = TIME_FORMAT_24;
                else
                    format = TIME_FORMAT_12;

                hourText.setText(startTime.toString(format));

                hourAmPmText.setText(is24Format ? "" : startTime.toString("a"));

            }
        }
    }

    private void initPickerMonth(NumberPicker pickerMonth) {
        Locale locale = getResources().getConfiguration().locale;
        // The month label pattern comes from a string resource and is printed in the
        // configuration's locale.
        final DateTimeFormatter fmt = DateTimeFormat.forPattern(getString(R.string.set_cycle_date_month_format));

        String[] months = new String[12];
        // Starts in January of the current year and moves one month per step, giving the twelve
        // month names in order.
        DateTime date = DateTime.now().withMonthOfYear(1);
        for (int i = 0; i < months.length; i++) {
            months[i] = fmt.withLocale(locale).print(date);
            date = date.withPeriodAdded(Months.ONE, 1);
        }

        pickerMonth.setMinValue(0);
        pickerMonth.setMaxValue(months.length - 1);
        pickerMonth.setDisplayedValues(months);

        // Requires the day picker to be looked up already, which inflateView does before this
        // runs.
        assert pickerDay != null;
        pickerMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                                 int newVal) {
                // Each change of month resets the day limit to that month's length.
                updateDayPickerLimit(newVal);
            }
        });
    }

    private void updateDayPickerLimit(int month) {
        final int year = DateTime.now().getYear();
        // Uses the current year, so February has 28 or 29 days. For example, in a leap year index
        // 1 gives 29 days, so the maximum value is 28.
        int daysInMonth = new DateTime(year, month + 1, 1, 0, 0)
                . dayOfMonth().getMaximumValue();
        
        pickerDay.setMaxValue(daysInMonth - 1);
    }

    private void initPickerDay(NumberPicker pickerDay) {
        // Makes 31 labels by formatting 1 to 31 with the day_format resource. The prepaid layout
        // lowers the maximum afterwards.
        String[] days = new String[31];
        String dayFormat = getString(R.string.day_format);
        
        for (int i = 0; i < days.length; i++)
            days[i] = String.format(dayFormat, i + 1);

        pickerDay.setMinValue(0);
        pickerDay.setMaxValue(days.length - 1);
        pickerDay.setDisplayedValues(days);
    }
    
    private void initPickerWeekDay(NumberPicker pickerDay) {
        String[] days = new String[7];
        // Monday of the current week, so the seven labels run Monday to Sunday with full weekday
        // names in the configuration's locale.
        DateTime date = DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        
        Locale locale = getResources().getConfiguration().locale;
        final DateTimeFormatter fmt = DateTimeFormat.forPattern("EEEE");
        
        for (int i = 0; i < days.length; i++) {
            days[i] = fmt.withLocale(locale).print(date);
            date = date.plus(Days.ONE);
        }

        pickerDay.setMinValue(0);
        pickerDay.setMaxValue(days.length - 1);
        pickerDay.setDisplayedValues(days);
    }
    
    private void initPickerPeriod(NumberPicker pickerDay, Days period) {
        // Entry i is the date i days before today, printed with the short month-and-day format.
        String[] days = new String[period.getDays()];
        DateTime date = DateTime.now();
        
        Locale locale = getResources().getConfiguration().locale;
        final DateTimeFormatter fmt = DateTimeFormat.forPattern(getString(R.string.short_month_day_date_format));
        
        for (int i = 0; i < days.length; i++) {
            days[i] = fmt.withLocale(locale).print(date);
            date = date.minus(Days.ONE);
        }

        pickerDay.setMinValue(0);
        pickerDay.setMaxValue(days.length - 1);
        pickerDay.setDisplayedValues(days);
    }

    //endregion
}
