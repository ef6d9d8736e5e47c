/*
 * TextWatcher that keeps an EditText's number within min and max. After each edit it parses the
 * text, or the hint when the text is blank. A missing value or one below min leaves an empty field
 * with min as its hint, and a value above max is replaced by max. The afterChange callback then
 * runs.
 */
package com.meltelio.android.common.gui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class RangeCheckingTextWatcher implements TextWatcher {

    private final EditText editText;
    private final float max;
    private final float min;
    private final Runnable afterChange;

    public RangeCheckingTextWatcher(final EditText editText, final float min, final float max) {
        // A no-op callback, since the other constructor rejects null.
        this(editText, min, max, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public RangeCheckingTextWatcher(final EditText editText, final float min, final float max, Runnable afterChange) {
        this.editText = editText;
        this.min = min;
        this.max = max;
        this.afterChange = Preconditions.checkNotNull(afterChange);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    private void initLowerBound() {
        editText.setText("");
        editText.setHint(Float.toString(min));
    }

    private void initUpperBound() {
        editText.setText(Float.toString(max));
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The listener is detached while it rewrites the text so setText does not re-enter
        // afterTextChanged; the finally block reattaches it even if parsing or the callback
        // throws.
        editText.removeTextChangedListener(this);
        try {
            final Optional<Float> enteredValue = GUIUtils.parseFloat(GUIUtils.extractTextOrHintFromTextView(editText));
            // With min 1 and max 10: "0.5" becomes an empty field hinted "1.0", "12" becomes
            // "10.0", and "5" stays.
            if (!enteredValue.isPresent()) {
                initLowerBound();
            } else if (enteredValue.get() < min) {
                initLowerBound();
            } else if (enteredValue.get() > max) {
                initUpperBound();
            }
            afterChange.run();
        } finally {
            editText.addTextChangedListener(this);
        }

    }
}
