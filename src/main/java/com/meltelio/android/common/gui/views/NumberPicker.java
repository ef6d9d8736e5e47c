package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker, with a value-change listener that receives this class and an
 * interval of values that count as enabled.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Same callback as the platform's, but typed with this class so listeners need no cast.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Values from min to max, both included, are enabled.
     */
    public static class EnabledInterval {
        private final int min;
        private final int max;

        /**
         * Both ends are included; with min greater than max no value is enabled.
         */
        public EnabledInterval(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public boolean isEnabled(int value) {
            return value >= min && value <= max;
        }
    }

    private EnabledInterval enabledInterval;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The platform picker keeps one listener, so this replaces any set before; the wrapper hands
     * over this picker rather than the platform type.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setEnabledInterval(EnabledInterval enabledInterval) {
        this.enabledInterval = enabledInterval;
    }
}
