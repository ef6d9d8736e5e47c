/*
 * Draws a ring gauge. setValue stores the used fraction and two colours, then asks for a redraw.
 * onDraw paints the used slice clockwise from twelve o'clock, paints the rest in the second
 * colour, and covers the centre with a white disc.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppDetailPieChart extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mUsedColor;
    private int mUnusedColor;
    private float mUsed;
    private RectF mOval;

    public AppDetailPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setStyle(Paint.Style.FILL);
        mOval = new RectF();
    }

    public void setValue(float used, int usedColor, int unusedColor) {
        mUsed = used;
        mUsedColor = usedColor;
        mUnusedColor = unusedColor;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The chart fits the shorter side and is centred, so a 200x100 view gives size 100 and an
        // oval spanning x 50 to 150 and y 0 to 100.
        float size = Math.min(getWidth(), getHeight());

        mOval.left = getWidth() / 2 - size / 2;
        mOval.right = getWidth() / 2 + size / 2;

        mOval.top = getHeight() / 2 - size / 2;
        mOval.bottom = getHeight() / 2 + size / 2;

        float angle = -90;

        // draw used area
        mPaint.setColor(mUsedColor);

        // mUsed is read as a fraction of a full turn, so 0.25 sweeps 90 degrees; nothing here
        // clamps it.
        float delta = mUsed * 360;
        canvas.drawArc(mOval, angle, delta, true, mPaint);
        angle += delta;

        //draw unused area
        mPaint.setColor(mUnusedColor);

        delta = 360 - mUsed * 360;
        canvas.drawArc(mOval, angle, delta, true, mPaint);

        // draw the inner circle in white
        mPaint.setColor(Color.WHITE);
        // The white disc covers 70% of the diameter, which leaves a ring 15% of size thick.
        float innerSize = size * 0.7f;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerSize / 2, mPaint);
    }
}
