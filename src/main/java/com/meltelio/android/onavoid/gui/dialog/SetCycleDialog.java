/*
 * Lets the user choose when their data plan's billing cycle starts, using one of three picker
 * layouts chosen by the plan's preset. onCreate calls the feedback loop and finish() for unlimited
 * plans and daily preset plans before building the dialog. attachView decides dataPlanPreset and
 * fills the pickers, with each picker index one less than the value it shows. onButtonClick reads
 * those same fields back into a start day or start date on mDataPlanApis, logs an event and
 * notifies the feedback loop, so it relies on attachView having run first.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanPreset;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.activity.ActivityLaunchFeedbackLoop;
import com.meltelio.android.common.gui.views.NumberPicker;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SetCycleDialog extends DialogBase {
	@Inject
	DataPlanApis mDataPlanApis;
	@Inject
	Bus bus;
	@Inject
	EagerEventer eagerEventer;

	/**
	 * Shared by all three layouts: it holds a day-of-month index for Monthly, a weekday index with
	 * 0 as Monday for Weekly, and a day index within the full date for Days30.
	 */
	private NumberPicker pickerDay;
	/**
	 * Set in attachView; it picks both the layout that is shown and how onButtonClick reads the
	 * pickers back.
	 */
	private DataPlanPreset dataPlanPreset;
	private NumberPicker pickerMonth;
	/**
	 * Its value counts years back from the current year, so 0 means this year.
	 */
	private NumberPicker pickerYear;

	@Override
	protected String baseNameForAnalytics() {
		return "setcycledialog";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DaggerInjector.inject(this);

		LegacyDataPlan dataPlan = mDataPlanApis.getDataPlan();
		// The cast to PresetCapDataPlan is only reached when the type is PRESET_CAP, because ||
		// and && short-circuit.
		if (dataPlan.getType() == LegacyDataPlan.Type.UNLIMITED
				|| (dataPlan.getType() == LegacyDataPlan.Type.PRESET_CAP && DataPlanPreset.Daily
						.equalsPeriod(((PresetCapDataPlan) dataPlan)
								.getPeriod()))) {
			// No cycle for daily users or for unlimited users.
			ActivityLaunchFeedbackLoop.finished(this, bus);
			finish();
		}

		super.onCreate(savedInstanceState); // Start building the dialog
	}

	@Override
	protected String getDialogTitle() {
		return getString(R.string.set_cycle);
	}

	@Override
	protected int getIcon() {
		return R.drawable.cycle_icon;
	}

	@Override
	protected void attachView(ViewGroup parent, LayoutInflater inflater) {
		LegacyDataPlan dataPlan = mDataPlanApis.getDataPlan();
		// Any plan type other than PRESET_CAP falls back to the Monthly layout.
		switch (dataPlan.getType()) {
		case PRESET_CAP:
			dataPlanPreset = mDataPlanApis
					.getDataPlanPreset((PresetCapDataPlan) dataPlan);
			break;
		default:
			dataPlanPreset = DataPlanPreset.Monthly;
			break;
		}
		switch (dataPlanPreset) {
		case Weekly:
			attachViewWeekly(parent, inflater);
			break;
		case Days30:
			attachViewDate(parent, inflater);
			break;
		case Monthly:
		default:
			attachViewMonthly(parent, inflater);
		}
	}

	protected void attachViewMonthly(ViewGroup parent, LayoutInflater inflater) {
		ViewGroup dayDialog = (ViewGroup) inflater.inflate(
				R.layout.dialog_set_cycle_day, parent);
		FontUtils.setFontForChildren(dayDialog, FontUtils.Font.ROBOTO_LIGHT);

		TextView tv = (TextView) dayDialog
				.findViewById(R.id.dialog_set_cycle_day_text);
		tv.setText(getString(R.string.set_cycle_day_text_monthly));

		pickerDay = (NumberPicker) dayDialog.findViewById(R.id.number_picker);

		// Labels run "01" to "31", so index i shows day i+1, padded for the first nine; index 8
		// shows "09" and index 9 shows "10".
		String[] values = new String[31];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(i + 1);
			if (i < 9) {
				values[i] = "0" + values[i];
			}
		}

		pickerDay.setMinValue(0);
		pickerDay.setMaxValue(values.length - 1);
		pickerDay.setDisplayedValues(values);
		// The stored start day is 1-based, so a start day of 15 selects index 14.
		pickerDay.setValue(mDataPlanApis.getDataPlanStartDay() - 1);
	}

	protected void attachViewWeekly(ViewGroup parent, LayoutInflater inflater) {
		ViewGroup dayDialog = (ViewGroup) inflater.inflate(
				R.layout.dialog_set_cycle_day_in_week, parent);
		FontUtils.setFontForChildren(dayDialog, FontUtils.Font.ROBOTO_LIGHT);

		TextView tv = (TextView) dayDialog.findViewById(R.id.dialog_set_cycle_day_text);
		tv.setText(getString(R.string.set_cycle_day_text_weekly));

		pickerDay = (NumberPicker) dayDialog.findViewById(R.id.number_picker);
		String[] values = new String[7];
		// Index 0 shows Monday and index 6 shows Sunday, named in the device locale.
		DateTime date = DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY);
		Locale locale = getResources().getConfiguration().locale;
		DateTimeFormatter format = DateTimeFormat.forPattern("EEEE");
		for (int i = 0; i < values.length; i++) {
			values[i] = format.withLocale(locale).print(date);
			
			// Steps one day forward from Monday to build Tuesday through Sunday.
			date = date.plus(Days.ONE);
		}

		pickerDay.setMinValue(0);
		pickerDay.setMaxValue(values.length - 1);
		pickerDay.setDisplayedValues(values);
		// Joda numbers weekdays from 1 for Monday to 7 for Sunday, so subtracting 1 matches the
		// label order; Sunday (7) selects index 6.
		pickerDay.setValue(mDataPlanApis.getDataPlanStartDate().getDayOfWeek() - 1);
	}

	protected void attachViewDate(ViewGroup parent, LayoutInflater inflater) {
		ViewGroup dateDialog = (ViewGroup) inflater.inflate(
				R.layout.dialog_set_cycle_date, parent);
		FontUtils.setFontForChildren(dateDialog, FontUtils.Font.ROBOTO_LIGHT);

		// Reverse the spinner order where the resources ask for it
		ViewGroup spinners = (ViewGroup)dateDialog.findViewById(R.id.date_spinners);
		boolean reverseViews = getResources().getBoolean(R.bool.select_year_month_day);
		if (reverseViews) {
			GUIUtils.reverseViewOrder(spinners);
		}
		
		pickerDay = (NumberPicker) dateDialog
				.findViewById(R.id.number_picker_day);
		// All 31 day labels are built for every month; the change listener below lowers the
		// maximum for shorter months.
		String[] values = new String[31];
		String dayFormat = getString(R.string.day_format);
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format(dayFormat, i + 1);
		}
		pickerDay.setMinValue(0);
		pickerDay.setMaxValue(values.length - 1);
		pickerDay.setDisplayedValues(values);

		pickerMonth = (NumberPicker) dateDialog
				.findViewById(R.id.number_picker_month);
		Locale locale = getResources().getConfiguration().locale;
		DateTimeFormatter format = DateTimeFormat 
				.forPattern(getString(R.string.set_cycle_date_month_format));
		values = new String[12];
		
		// Starts at January of the current year and adds one month per step, so index 0 is
		// January, formatted with the resource pattern in the device locale.
		DateTime date = DateTime.now().withMonthOfYear(1);
		for (int i = 0; i < values.length; i++) {
			values[i] = format.withLocale(locale).print(date);
			date = date.withPeriodAdded(Months.ONE, 1);
		}
		pickerMonth.setMinValue(0);
		pickerMonth.setMaxValue(values.length - 1);
		pickerMonth.setDisplayedValues(values);

		pickerYear = (NumberPicker) dateDialog
				.findViewById(R.id.number_picker_year);
		DateTime dataPlanStartDate = mDataPlanApis.getDataPlanStartDate();
		// Years between now and the stored start date; a start in a later year gives a negative
		// count, which is clamped to 0.
		int minValue = DateTime.now().getYear() - dataPlanStartDate.getYear();
		if (minValue < 0) {
			minValue = 0;
		}
		// There are at least five years to choose from. Math.max also widens the range when the
		// start date lies further back, for example a start 7 years ago gives 8 entries.
		minValue = Math.max(minValue + 1, 5);
		values = new String[minValue];
		
		date = DateTime.now();
		String yearFormat = getString(R.string.year_format);
		for (int i = 0; i < values.length; i++) {
			// Newest year first: index i shows the current year minus i.
			values[i] = String.format(yearFormat, date.getYear() - i);
		}

		pickerYear.setMinValue(0);
		pickerYear.setMaxValue(values.length - 1);
		pickerYear.setDisplayedValues(values);

		// Uses the same year offset as the labels, so a start two years back selects index 2.
		pickerYear.setValue(DateTime.now().getYear()
				- dataPlanStartDate.getYear());

		pickerMonth.setValue(dataPlanStartDate.getMonthOfYear() - 1);

		pickerDay.setValue(dataPlanStartDate.getDayOfMonth() - 1);

		 NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int prevVal, int currVal) {
				// Rebuilds the picked year and month from the offset and the 0-based month index,
				// then takes that month's length; February of a leap year gives 29 days and a
				// maximum index of 28.
				DateTime pickedYearMonth = new DateTime(DateTime.now().getYear() - pickerYear.getValue()
						, pickerMonth.getValue() + 1, 1, 0, 0);
				int daysInMonth = pickedYearMonth.dayOfMonth().getMaximumValue();
				pickerDay.setMaxValue(daysInMonth - 1);
			}
		};
		 
		pickerMonth.setOnValueChangedListener(changeListener);
		pickerYear.setOnValueChangedListener(changeListener);
		// Run once by hand so the day maximum fits the preselected month before the user changes
		// anything; this must come after the month and year values are set.
		changeListener.onValueChange(pickerMonth, pickerMonth.getValue(), pickerMonth.getValue());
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
	protected void onButtonClick(int which) {
		if (R.id.right == which) {
			switch (dataPlanPreset) {
			case Weekly: {
				// withDayOfWeek stays inside the current Monday-to-Sunday week, so the chosen day
				// may fall before today.
				DateTime startDate = DateTime.now().withDayOfWeek(
						pickerDay.getValue() + 1);
				mDataPlanApis.setDataPlanStartDate(startDate);
				eagerEventer.addEvent("weekly_billing_cycle_start",
						ImmutableMap.<String, Object> of("date", startDate));
				break;
			}
			case Days30: {
				// Reverses the picker encoding: the year is the current year minus the offset, and
				// the month and day are their indexes plus one.
				DateTime startDate = DateTime.now().withDate(
						DateTime.now().getYear() - pickerYear.getValue(),
						pickerMonth.getValue() + 1, pickerDay.getValue() + 1);
				mDataPlanApis.setDataPlanStartDate(startDate);
				eagerEventer.addEvent("days_30_billing_cycle_start",
						ImmutableMap.<String, Object> of("date", startDate));

				break;
			}
			case Monthly:
			default: {
				// The 1-based day is saved as the recurring start day, apart from the concrete
				// start date below.
				int day = pickerDay.getValue() + 1;
				mDataPlanApis.setDataPlanStartDay(day);
				// Last day of the current month, keeping the current time of day.
				DateTime endOfTheMonth = DateTime.now().dayOfMonth().withMaximumValue();
				DateTime startDate = endOfTheMonth;
				// Days beyond the end of this month fall on its last day
				if (endOfTheMonth.getDayOfMonth() > day) {
					startDate = startDate.withDayOfMonth(day);
				}
				mDataPlanApis.setDataPlanStartDate(startDate);
				eagerEventer.addEvent("monthly_billing_cycle_start",
						ImmutableMap.<String, Object> of("day", day));
			}
			}

			// Only the set button reports RESULT_OK; cancel leaves the result untouched.
			setResult(RESULT_OK);
			eagerEventer.addEvent("set_billing_cycle_finish");
		} else {
			eagerEventer.addEvent("set_billing_cycle_cancel");
		}

		// Both buttons end by notifying the feedback loop over the bus.
		ActivityLaunchFeedbackLoop.finished(this, bus);
	}
}
