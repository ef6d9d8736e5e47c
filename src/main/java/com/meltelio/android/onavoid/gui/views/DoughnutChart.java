/*
 * Draws a doughnut gauge in layers: a background disc, a main wedge swept counter-clockwise from
 * the top, an optional secondary wedge swept clockwise, and a white inner disc that hollows the
 * centre. Values and colours come from XML attributes with defaults, and the setters clamp values
 * to 0..1 and redraw. init builds the paint and the arc bounds from the measured size and padding.
 * It runs in the constructor and again on every layout, so the oval follows the view's size.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.meltelio.android.onavoid.R;

import java.util.List;

public class DoughnutChart extends View {

    private float mValue;
    private float mSecondaryValue;
    private Paint mPaint;
    private int mColorMain;
    private int mColorBackground;
    private float mInnerRadiusRatio;
    private RectF mOval;
    private Optional<ColorStateList> mColorSecondary;
    private final List<OnDrawFinishedListener> onDrawFinishedListeners = Lists.newArrayList();


    public DoughnutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        init();
    }

    /**
     * Defaults are resource colours, 0.8 for the value, 0.52 for the inner ratio and 0 for the
     * secondary value, and the secondary colour stays absent when the attribute is not set. The
     * finally block recycles the array even if a read throws.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoughnutChart, 0, 0);
        try {
            mColorBackground = typedArray.getColor(R.styleable.DoughnutChart_backgroundColor, getResources().getColor(R.color.meltelio_doughnut_chart_background));
            mColorMain = typedArray.getColor(R.styleable.DoughnutChart_chartColor, getResources().getColor(R.color.meltelio_doughnut_chart_normal));
            mValue = typedArray.getFloat(R.styleable.DoughnutChart_value, 0.8f);
            mInnerRadiusRatio = typedArray.getFloat(R.styleable.DoughnutChart_innerRadiusRatio, 0.52f);
            mSecondaryValue = typedArray.getFloat(R.styleable.DoughnutChart_secondaryValue, 0.0f);
            mColorSecondary = Optional.fromNullable(typedArray.getColorStateList(R.styleable.DoughnutChart_secondaryColor));
        } finally {
            typedArray.recycle();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the paint and oval from the new measured size and padding.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre of the padded content area, with a radius of half its shorter side. For
        // example, 300x200 with no padding gives centre (150, 100) and radius 100.
        float x = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        float y = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float radius = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        //Draw the background circle
        mPaint.setColor(mColorBackground);
        canvas.drawCircle(x, y, radius, mPaint);

        //Draw the main arc
        mPaint.setColor(mColorMain);
        // A negative sweep from -90 runs counter-clockwise from twelve o'clock, so a value of 0.25
        // fills the top-left quarter.
        canvas.drawArc(mOval, -90, -(mValue * 360), true, mPaint);

        //Draw the secondary arc
        if(mSecondaryValue > 0.0f && mColorSecondary.isPresent()) {
            // Only the state list's default colour is used.
            mPaint.setColor(mColorSecondary.get().getDefaultColor());
            canvas.drawArc(mOval, -90, mSecondaryValue * 360, true, mPaint);
        }

        //Draw the inner-circle
        mPaint.setColor(getResources().getColor(android.R.color.white));
        // With the default ratio of 0.52, the visible ring is 48% of the radius thick.
        canvas.drawCircle(x, y, mInnerRadiusRatio * radius, mPaint);
    }

    public void setValue(float value) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        mValue = Math.min(Math.max(0, value), 1); //Values should be between 0 and 1 (no overflow).
        invalidate();
    }

    public void setSecondaryValue(float value) {
        mSecondaryValue = Math.min(Math.max(0.0f, value), 1.0f);
        invalidate();
    }

    public void setColor(int color) {
        mColorMain = color;
        invalidate();
    }

    public void setColorBackground(int color) {
        mColorBackground = color;
        invalidate();
    }

    public interface OnDrawFinishedListener {
        void onDrawFinished(float value);
    }

    /**
     * Listeners are kept in the order they are added.
     */
    public void addOnDrawFinishedListener(OnDrawFinishedListener listener) {
        onDrawFinishedListeners.add(listener);
    }

    private void init() {
        float side;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        side = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float x = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        float y = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // The oval uses the same centre and radius as the circles drawn in onDraw, so the arcs
        // line up with the background circle on non-square views too.
        mOval = new RectF(x - side, y - side, x + side, y + side);
    }
}
