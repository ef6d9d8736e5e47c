/*
 * Enforces single selection across RadioButtons that need not share a parent view: checking any
 * added button unchecks the rest, records it as selected and notifies an optional listener.
 */
package com.meltelio.android.onavoid.utils;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.common.collect.Sets;

import java.util.HashSet;

public class RadioGroup implements CompoundButton.OnCheckedChangeListener {
    private final HashSet<RadioButton> radioButtons = Sets.newHashSet();
    private RadioButton selectedRadioButton = null;

    private OnCheckedChangeListener onCheckedChangeListener;

    public void add(RadioButton radioButton) {
        // Replaces any listener already on the button; adding the same button twice leaves one
        // entry in the set.
        radioButton.setOnCheckedChangeListener(this);
        radioButtons.add(radioButton);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setChecked(false) calls re-enter here with isChecked false and do nothing, so there
        // is no loop; unchecking the selected button leaves it recorded.
        if (isChecked) {
            for (RadioButton radioButton : radioButtons) {
                if (radioButton != buttonView) {
                    radioButton.setChecked(false);
                }
            }
            selectedRadioButton = (RadioButton)buttonView;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, buttonView);
            }
        }
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public Object getSelectedValue() {
        // Null until some added button has been checked after being added.
        return selectedRadioButton == null ? null : selectedRadioButton.getTag();
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(RadioGroup radioGroup, CompoundButton radioButton);
    }
}
