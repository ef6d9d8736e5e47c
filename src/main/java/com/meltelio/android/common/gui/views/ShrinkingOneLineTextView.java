/*
 * Scales the text size down so that text drawn at the view's current width would fit a given pixel
 * width.
 */
package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ShrinkingOneLineTextView extends TextView {

    public ShrinkingOneLineTextView(Context context) {
        super(context);
    }

    public ShrinkingOneLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShrinkingOneLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the laid-out width, so before layout (width 0) nothing changes, and text is never
     * enlarged. Example: width 200 and maxWidth 150 give a ratio of 0.75, so a 40px text becomes
     * 30px.
     */
    public void setMaxWidth(float maxWidth) {
        float currentWidth = getWidth();
        if (currentWidth > maxWidth) {
            float scalingRatio = maxWidth / currentWidth;
            float newTextSize = getTextSize() * scalingRatio;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }
    }
}
