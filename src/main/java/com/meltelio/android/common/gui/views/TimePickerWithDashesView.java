/*
 * Extends the time picker so the hour and minute pickers gain a leading '-' entry that means no
 * time is chosen. Each dashed picker's range grows by one at the top and the dash takes the
 * minimum value, so every real value moves up by one: updateView adds one, and getSelectedHour and
 * getSelectedMinute subtract it. Value-change listeners on both pickers keep isDashSelected in
 * step and report changes to an optional listener.
 */
package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.util.AttributeSet;

import org.joda.time.LocalTime;

/**
 * Time picker view with an additional '-' option
 */
public class TimePickerWithDashesView extends TimePickerView {

    /**
     * True while either the hour or the minute picker is on its dash.
     */
    private boolean isDashSelected;

    private OnDashSelectionChangedListener dashSelectionChangedListener;

    public TimePickerWithDashesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerWithDashesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The super constructor's updateView call already dispatches to the override here.
        // addDashesToPicker then puts each picker back on its dash, which is why the view starts
        // dash-selected.
        addDashesToPicker(pickerMinute);
        addDashesToPicker(pickerHour);
        isDashSelected = true;
    }

    public void setOnDashSelectionChangedListener(OnDashSelectionChangedListener listener) {
        dashSelectionChangedListener = listener;
    }

    @Override
    protected void updateView() {
        super.updateView();

        // Example: the base class sets 09:30 in 24-hour mode as values 9 and 30, and this moves
        // them to 10 and 31 to step past the dash.
        pickerHour.setValue(pickerHour.getValue() + 1);
        pickerMinute.setValue(pickerMinute.getValue() + 1);
    }

    private void checkDashSelected() {
        if (dashSelectionChangedListener != null) {
            // State flips only while a listener is set. Leaving the dash needs both pickers off
            // their minimum, and entering it needs either one on its minimum.
            if (isDashSelected && pickerHour.getValue() != pickerHour.getMinValue() && pickerMinute.getValue() != pickerMinute.getMinValue()) {
                isDashSelected = false;
                dashSelectionChangedListener.onDashSelectionChanged(false);

            }   else if (!isDashSelected && (pickerHour.getValue() == pickerHour.getMinValue() || pickerMinute.getValue() == pickerMinute.getMinValue())) {
                isDashSelected = true;
                dashSelectionChangedListener.onDashSelectionChanged(true);
            }
        }
    }

    private void addDashesToPicker(NumberPicker picker) {
        String[] displayedValues = picker.getDisplayedValues();
        if (displayedValues != null) {
            displayedValues = prependToStringArray(displayedValues, "-");

        } else {
            int minValue = picker.getMinValue();
            // Example: minutes 0 to 59 give 60 values, so the labels become '-' then '00' to '59',
            // and the maximum becomes 60.
            int valuesCount = picker.getMaxValue() - minValue + 1;

            displayedValues = new String[valuesCount + 1];
            displayedValues[0] = "-";
            for (int ii=0; ii < valuesCount; ii++) {
                displayedValues[ii+1] = String.format("%02d", minValue + ii);
            }
        }

        picker.setDisplayedValues(displayedValues);
        picker.setMaxValue(picker.getMaxValue() + 1);
        picker.setValue(picker.getMinValue());
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only moves onto or off the dash can change the dash state, so other changes skip
                // the check.
                if (newVal == picker.getMinValue() || oldVal == picker.getMinValue()) checkDashSelected();
            }
        });
    }

    private String[] prependToStringArray(String[] original, String valueToPrepend) {
        String[] prependedArray = new String[original.length + 1];
        prependedArray[0] = valueToPrepend;
        System.arraycopy(original, 0, prependedArray, 1, original.length);
        return prependedArray;
    }

    /**
     * @return the selected time, or null while either picker shows the dash
     */
    @Override
    public LocalTime getSelectedTime() {
        if (pickerHour.getValue() == pickerHour.getMinValue() || pickerMinute.getValue() == pickerMinute.getMinValue()) {
            return null;
        }
        return super.getSelectedTime();
    }

    @Override
    protected int getSelectedMinute() {
        // This undoes the dash shift; getSelectedTime reads it only while no dash is shown.
        return pickerMinute.getValue() -1;
    }

    @Override
    protected int getSelectedHour() {
        // Example: hour value 4 returns 3, which updateSelectedTime then combines with AM/PM in
        // 12-hour mode.
        return pickerHour.getValue() - 1;
    }

    public interface OnDashSelectionChangedListener {
        /**
         * Called every time the dash-selection state changes
         *
         * @param selected is picker now in "dash-selected" mode
         */
        void onDashSelectionChanged(boolean selected);
    }
}
