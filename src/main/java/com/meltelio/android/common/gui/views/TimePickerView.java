/*
 * Shows a time on three NumberPickers for hour, minute and AM/PM, and reads the choice back as a
 * Joda LocalTime. The constructor inflates the layout, looks up the pickers, reads the system
 * 24-hour setting, sets picker ranges in initView, then pushes selectedTime into the pickers with
 * updateView. setSelectedTime repeats that push, and getSelectedTime first rebuilds selectedTime
 * from the picker values. selectedTime falls back to the current time, so it is present after
 * construction.
 */
package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.common.base.Optional;
import com.meltelio.android.common.R;
import com.meltelio.android.common.utils.ViewUtil;

import java.text.DateFormatSymbols;

import org.joda.time.LocalTime;

/**
 * Used to select a time in a 24 hour per day 60 minutes per hour (24:60)
 */
public class TimePickerView extends LinearLayout {

    protected Optional<LocalTime> selectedTime = Optional.absent();

    protected NumberPicker pickerHour;
    protected NumberPicker pickerMinute;
    protected NumberPicker pickerAmPm;

    private boolean is24HoursFormat;

    /**
     * Pads to two digits, so 7 shows as 07; used for minutes, and for hours in 24-hour mode.
     */
    protected final NumberPicker.Formatter leadingZeroFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    };

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimePickerView, 0, 0);
        int pickerLayout;
        try {
            // A theme can swap the inflated layout through pickerStyleLayout; a replacement must
            // still contain the three picker ids looked up below. Recycling in finally releases
            // the TypedArray even if the lookup throws.
            pickerLayout = a.getResourceId(R.styleable.TimePickerView_pickerStyleLayout, R.layout.time_picker_view);
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(pickerLayout, this, true);

        ViewUtil viewUtil = ViewUtil.create(view);

        this.pickerHour = (NumberPicker) viewUtil.getView(R.id.number_picker_hour);
        this.pickerMinute = (NumberPicker) viewUtil.getView(R.id.number_picker_minute);
        this.pickerAmPm = (NumberPicker) viewUtil.getView(R.id.number_picker_ampm);

        this.is24HoursFormat = DateFormat.is24HourFormat(context);
        initView();

        updateView();
    }

    public void setSelectedTime(LocalTime time) {
        // Optional.of rejects null with a NullPointerException.
        this.selectedTime = Optional.of(time);
        updateView();
    }

    public LocalTime getSelectedTime() {
        updateSelectedTime();
        // Seconds and milliseconds carry over from the time held before, since updateSelectedTime
        // replaces only hour and minute.
        return selectedTime.get();
    }

    protected void initView() {
        // Must run before initPickerHour, which reads selectedTime in 24-hour mode.
        if (!selectedTime.isPresent()) {
            selectedTime = Optional.of(LocalTime.now());
        }

        initPickerAmPm(is24HoursFormat);
        initPickerHour(is24HoursFormat);
        initPickerMinute();
    }

    protected void updateView() {
        if (!selectedTime.isPresent()) {
            selectedTime = Optional.of(LocalTime.now());
        }

        // Value 0 is AM and 1 is PM, matching the order of the AM/PM strings; e.g. 15:05 gives 1.
        pickerAmPm.setValue(selectedTime.get().getHourOfDay() / 12);
        pickerMinute.setValue(selectedTime.get().getMinuteOfHour());

        int hourOfDay = selectedTime.get().getHourOfDay();
        if (!is24HoursFormat) {
            //  Normalize to AM/PM. AM=12am-11am. PM=12pm-11pm
            if (hourOfDay > 12) {
                hourOfDay -= 12;
            }
            // Midnight shows as 12 under AM; e.g. 15 became 3 above, while noon stays 12 under PM.
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        }

        pickerHour.setValue(hourOfDay);
    }

    protected void initPickerAmPm(boolean is24HoursFormat) {
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();

        pickerAmPm.setVisibility(is24HoursFormat? GONE : VISIBLE);
        pickerAmPm.setMinValue(0);
        pickerAmPm.setMaxValue(1);
        // Labels come from the default locale's DateFormatSymbols, while the picker values stay 0
        // and 1.
        pickerAmPm.setDisplayedValues(dfs.getAmPmStrings());
    }

    protected void initPickerMinute() {
        pickerMinute.setMaxValue(59);
        pickerMinute.setFormatter(leadingZeroFormatter);
        pickerMinute.setMinValue(0);
    }

    protected void initPickerHour(boolean is24HoursFormat) {
        if (is24HoursFormat) {
            pickerHour.setMinValue(0);
            pickerHour.setMaxValue(23);
            pickerHour.setFormatter(leadingZeroFormatter);
            pickerHour.setValue(selectedTime.get().getHourOfDay());

        }  else {
            // In 12-hour mode no formatter is set, and the value is filled in later by updateView.
            pickerHour.setMinValue(1);
            pickerHour.setMaxValue(12);
        }
    }

    protected int getSelectedMinute() {
        return pickerMinute.getValue();
    }

    protected int getSelectedHour() {
        return pickerHour.getValue();
    }

    private void updateSelectedTime() {
        int hourOfDay = getSelectedHour();

        // Example: PM with 12 gives (12 + 0) % 24 = 12, AM with 12 gives 0, and PM with 3 gives
        // 15.
        if (!is24HoursFormat){
            // 12 on the hour picker is the first hour of its half of the day
            hourOfDay = (pickerAmPm.getValue() * 12 + hourOfDay % 12) % 24;
        }

        selectedTime = Optional.of(selectedTime.get().withHourOfDay(hourOfDay).withMinuteOfHour(getSelectedMinute()));
    }
}
