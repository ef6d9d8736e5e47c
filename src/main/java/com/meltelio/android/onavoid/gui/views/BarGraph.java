/*
 * Plots a list of longs in one of two ways: up to seven values as circle points joined by lines,
 * and longer lists as columns. setValues either shows a list at once or queues it. onDraw draws
 * the current list, and while a list is queued it fades both paints out over 200 ms and then swaps
 * the queued list in, resetting the grow-in start time and the per-point fade stamps. Each style
 * keeps calling invalidate until its own time-based animation ends, so all motion comes from
 * repeated onDraw passes reading System.currentTimeMillis. topPad pushes the plot area down.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.List;

public class BarGraph extends LinearLayout {
    private Paint mGraphPaint;
    private Paint mLinePaint;

    private List<Long> mValues;
    private long mSetValuesTime;
    /**
     * Lists longer than this are drawn as bars instead of circles.
     */
    public static final int MAX_CIRCLE_GRAPH_DATA_POINTS = 7;
    private int mMaxLineColor;
    private int mFillColor;
    /**
     * For each point, this holds the time its circle was first revealed, or 0 until then. It is
     * reallocated to mValues' size whenever mValues is replaced.
     */
    private long[] mCirclesAlpha;

    /**
     * The list waiting for the fade-out to finish, or null when nothing is queued.
     */
    private List<Long> mNewValues;
    private long mNewSetValuesTime;
    /**
     * The shared alpha for the fade-out. It stays at 255 when no swap is running, and drawCircles
     * uses that value to decide whether the per-point fade-in applies.
     */
    private int mAlpha = 255;
    private int topPad = 0;

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGraphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGraphPaint.setColor(Color.WHITE);
        mGraphPaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.WHITE);

        mFillColor = 0xFF0099CC;
        mMaxLineColor = 0xFF00B5E3;

    }

    /**
     * The first call, or a call while the shown list is empty, shows the values at once; later calls queue them in mNewValues until onDraw
     * has faded the current graph out. With animation false, the start time is set 2000 ms in the
     * past, which is longer than the 200 ms fade, so the swap happens on the next frame.
     */
    public void setValues(List<Long> values, boolean animation) {
        Preconditions.checkNotNull(values);

        if (mValues == null || mValues.isEmpty()) {
            mValues = values;
            mSetValuesTime = System.currentTimeMillis();

            mCirclesAlpha = new long[mValues.size()];
            // Fails if a queued list exists while nothing is shown, since the swap in onDraw
            // should have cleared it.
            Preconditions.checkState(mNewValues == null);

        } else {
            mNewValues = values;
            mNewSetValuesTime = animation ? System.currentTimeMillis() : System.currentTimeMillis() - 2000;
        }
        // postInvalidate also works from threads other than the UI thread.
        this.postInvalidate();
    }

    public void setTopPad(int padding) {
        topPad = padding;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a non-empty list has been set.
        if (mValues == null || mValues.isEmpty()) {
            return;
        }
        if (mValues.size() > MAX_CIRCLE_GRAPH_DATA_POINTS) {
            // too many points for the circle graph - draw bars instead
            drawBarsGraph(canvas);
        } else {
            drawCircleGraph(canvas);
        }

        if (mNewValues != null) {
            // Fade-out progress. For example, 50 ms after queueing the value is 0.25, which gives
            // alpha (int)(255*0.75) = 191. At 200 ms or later the swap happens.
            float value = (float) (System.currentTimeMillis() - mNewSetValuesTime) / 200;
            if (value >= 1f) {
                mValues = mNewValues;
                mNewValues = null;
                // Resetting the start time replays the grow-in animation for the new list.
                mSetValuesTime = System.currentTimeMillis();
                mAlpha = 255;
                mGraphPaint.setAlpha(mAlpha);
                mLinePaint.setAlpha(mAlpha);

                // Fresh zeros, so every circle of the new list fades in again.
                mCirclesAlpha = new long[mValues.size()];
            } else {
                mAlpha = (int) (255 * (1 - value));
                mGraphPaint.setAlpha(mAlpha);
                mLinePaint.setAlpha(mAlpha);
            }
            // Keeps frames coming until the swap completes.
            invalidate();

        }

    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public void setMaxLineColor(int maxLineColor) {
        mMaxLineColor = maxLineColor;
    }

    private void drawBarsGraph(Canvas canvas) {
            // Bars grow over 500 ms. While progress is below 1 another frame is requested; after
            // that it is pinned at 1.
            float percent = ((float) (System.currentTimeMillis() - mSetValuesTime)) / 500;
            if (percent < 1) {
                invalidate();
            } else {
                percent = 1;
            }
    
            // Each value gets one bar plus a gap of the same width. The widening below makes the
            // last bar end at the right edge: with 10 values on 400 px, colWidth is 20 + 20/19 ≈
            // 21.05, and the last bar runs from 18*21.05 ≈ 378.9 to 400.
            float colCount = mValues.size() * 2;
            float colMaxHeight = getHeight() - topPad;
            float colWidth = getWidth() / colCount;
            colWidth += colWidth / (colCount - 1);
    
            long maxValue = Ordering.natural()
                    .max(mValues);
            // Negative values get a light stub first, then non-negative values get white bars
            // scaled to the maximum, then the guide lines are drawn over both.
            drawBaseBars(canvas, percent, colWidth, colMaxHeight);
            drawBars(canvas, percent, colWidth, colMaxHeight, maxValue);
            drawMaximumLine(canvas, maxValue);
        }

    private void drawBars(Canvas canvas, float percent, float colWidth, float colMaxHeight, long maxValue) {
        float xOffset = 0;
        float yOffset = getHeight() - topPad;
        for (Long value : mValues) {
            if (value >= 0) {
                // For example, value 50 with maximum 200 and colMaxHeight 100 gives height 25. If
                // the maximum is 0 or less, every bar has height 0.
                float height = colMaxHeight * (maxValue > 0 ? (float) value / maxValue : 0);
    
                // All bars rise at the same rate, and each stops at its own height.
                float curHeight = (colMaxHeight) * percent;
                if (curHeight > height) {
                    curHeight = height;
                }
                mGraphPaint.setColor(0xFFFFFFFF);
                // yOffset + topPad equals getHeight(), so every bar stands on the bottom edge, and
                // its top sits at getHeight() - curHeight.
                canvas.drawRect(xOffset, topPad + (yOffset - curHeight), xOffset + colWidth, yOffset + topPad, mGraphPaint);
            }
            xOffset += colWidth * 2;
        }
    }

    private void drawBaseBars(Canvas canvas, float percent, float colWidth, float colMaxHeight) {
        float xOffset = 0;
        float yOffset = getHeight() - topPad;
        for (Long value : mValues) {
            if (value < 0) {
                // A negative entry shows as a fixed stub of 10% of the plot height, whatever its
                // magnitude.
                float height = colMaxHeight * 0.1f;
                float curHeight = colMaxHeight * percent;
                if (curHeight > height) {
                    curHeight = height;
                }
                mGraphPaint.setColor(0xFF80CCE6);
                canvas.drawRect(xOffset, topPad + yOffset - curHeight, xOffset + colWidth, topPad + yOffset, mGraphPaint);
            }
            xOffset += colWidth * 2;
        }
    }

    private void drawMaximumLine(Canvas canvas, long maxValue) {
        mGraphPaint.setStrokeWidth(5);
        // The top line marks the maximum only when it is positive, while the baseline line is
        // always drawn.
        if (maxValue > 0) {
            mGraphPaint.setColor(mMaxLineColor);
            canvas.drawLine(0, topPad, getWidth(), topPad, mGraphPaint);
        }
        mGraphPaint.setColor(0xFF4CCBEC);
        canvas.drawLine(0, getHeight() + topPad - 1, getWidth(), getHeight() + topPad - 1, mGraphPaint);
    }

    private void drawCircleGraph(Canvas canvas) {
        long maxValue = Ordering.natural()
                .max(mValues);
        // The positions below divide by maxValue, so a zero maximum draws nothing in circle mode.
        if (maxValue == 0)
            return;

        // The line is revealed left to right over 800 ms.
        float percent = ((float) (System.currentTimeMillis() - mSetValuesTime)) / 800;
        if (percent < 1) {
            invalidate();
        } else {
            percent = 1;
        }

        // The circle radius is 26% of the plot height, and the connecting line is about 7.2% of
        // the plot height thick.
        float radius = (getHeight() - topPad) * 0.26f;
        mLinePaint.setStrokeWidth((getHeight() - topPad) * 0.072289154f);
        ArrayList<Float> xPos = generateCirclePoints(mValues.size());

        // The order matters. The fill-coloured mask covers every line right of percent*width,
        // which makes the lines appear to draw left to right. The circles are painted after the
        // mask so they sit on top.
        drawDashedLine(canvas);
        drawLines(canvas, radius, maxValue, xPos);
        drawMaskOverLines(canvas, percent);

        // now draw circles
        drawCircles(canvas, percent, radius, maxValue, xPos);
        if (mCirclesAlpha != null) {
            // The last point is revealed last, so this keeps frames coming until its 300 ms
            // fade-in ends. While its stamp is still 0 the quotient is large, but the reveal check
            // above still requests frames.
            float circlePercent = (float) (System.currentTimeMillis() - mCirclesAlpha[mCirclesAlpha.length - 1]) / 300;
            if (circlePercent < 1) {
                invalidate();
            }
        }
    }

    private void drawDashedLine(Canvas canvas) {
        mGraphPaint.setColor(mMaxLineColor);
        mGraphPaint.setAlpha(mAlpha);

        canvas.drawLine(0, topPad, getWidth(), topPad, mGraphPaint);
    }

    private void drawMaskOverLines(Canvas canvas, float percent) {
        mGraphPaint.setColor(mFillColor);
        mGraphPaint.setAlpha(mAlpha);
        canvas.drawRect(percent * getWidth(), topPad, getWidth(), getHeight(), mGraphPaint);
    }

    private void drawCircles(Canvas canvas, float percent, float radius, long maxValue, ArrayList<Float> xPos) {
        int i = 0;
        for (Long value : mValues) {
            // A point at the maximum is centred at topPad, and a point at 0 is centred radius/2
            // above the bottom. For example, height 200, topPad 0, radius 52 and a value at half
            // the maximum give y = 174*0.5 = 87.
            float valPercent = (float) value / maxValue;
            float x = getWidth() * xPos.get(i);
            float y = topPad + (getHeight() - topPad - radius / 2) * (1 - valPercent);
            // Only points left of the reveal edge are drawn.
            if (x < getWidth() * percent) {
                int alpha = mAlpha;
                // Per-point fade-in runs only when no fade-out is under way; during a fade-out,
                // circles use the shared alpha.
                if (alpha == 255) {
                    // The first frame a point is revealed stamps its time, and 0 means not yet
                    // revealed.
                    if (mCirclesAlpha[i] == 0) {
                        mCirclesAlpha[i] = System.currentTimeMillis();
                    }
                    float percentVisible = (float) (System.currentTimeMillis() - mCirclesAlpha[i]) / 300;
                    if (percentVisible > 1) {
                        percentVisible = 1;
                    }
                    alpha = (int) (255 * percentVisible);
                }
                mGraphPaint.setColor(Color.WHITE);
                mGraphPaint.setAlpha(alpha);
                // A white disc of half the radius with a fill-coloured disc of a quarter radius on
                // top, which gives a ring.
                canvas.drawCircle(x, y, 0.5f * radius, mGraphPaint);
                mGraphPaint.setColor(mFillColor);
                mGraphPaint.setAlpha(alpha);
                canvas.drawCircle(x, y, 0.25f * radius, mGraphPaint);
            }

            i++;
        }
    }

    private void drawLines(Canvas canvas, float radius, long maxValue, ArrayList<Float> xPos) {
        int i = 0;
        PointF firstPoint = null;
        for (Long value : mValues) {
            // This uses the same position formula as drawCircles, so segments meet the circle
            // centres.
            float valPercent = (float) value / maxValue;
            float x = getWidth() * xPos.get(i);
            float y = topPad + (getHeight() - topPad - radius / 2) * (1 - valPercent);
            // firstPoint holds the previous point. Each later value draws a segment from it and
            // then becomes the new previous point, so a single value draws no line.
            if (firstPoint == null) {
                firstPoint = new PointF(x, y);
            } else {
                mLinePaint.setColor(Color.WHITE);
                mLinePaint.setAlpha(mAlpha);
                mLinePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(firstPoint.x, firstPoint.y, x, y, mLinePaint);
                firstPoint.x = x;
                firstPoint.y = y;
            }

            i++;
        }
    }

    /**
     * Returns x positions as fractions of the width. Three or more points are spread evenly
     * between fixed margins, so 3 points give about 0.061, 0.5 and 0.939. A count of 0 returns an
     * empty list.
     */
    private ArrayList<Float> generateCirclePoints(int count) {
        ArrayList<Float> points = new ArrayList<Float>();
        if (count >= 3) {
            float start = 0.06116208f;
            float end = 0.93883795f;
            float diff = (end - start) / (count - 1);
            for (int i = 0; i < count; i++) {
                points.add(start + i * diff);
            }
        } else if (count == 2) {
            points.add(0.25f);
            points.add(0.75f);
        } else if (count == 1) {
            points.add(0.5f);
        }
        return points;
    }

}
