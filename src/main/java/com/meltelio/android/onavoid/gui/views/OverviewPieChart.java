/*
 * Draws a ring-style pie chart of five colored slices, with an optional animated outer ring behind
 * them, a gradient overlay and a filled center disc. Callers fill slices with setValue, pick a
 * slice with setSelectedValue, start or stop the ring with showOuterRing and tint the center with
 * highlightCenter. The last three store state and call invalidate, and onDraw reads the shared
 * timestamps and indexes to work out each animation frame. While an animation is running, onDraw
 * calls invalidate again. After every frame, the registered listeners receive the inner disc's
 * diameter.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.meltelio.android.onavoid.R;

import java.util.List;

public class OverviewPieChart extends ImageView {

    /**
     * Set to a LinearInterpolator in init, so progress values pass through unchanged. Replacing it
     * reshapes both the selection and the ring animations.
     */
    private Interpolator mInterpolator;

	private static class Dimensions {
		public final int width;
		public final int height;

        private Dimensions(final int width, final int height) {
            this.width = width;
            this.height = height;
        }
	}

	/**
	 * When present, onDraw uses these sizes instead of getWidth and getHeight. Only the private
	 * constructor sets it.
	 */
	private Optional<Dimensions> dimensionOverrides = Optional.absent();

	private Paint mPaint;
	private Paint mOverlayPaint;
	private RectF mOval;

    /**
     * Start time in milliseconds of the selection transition. While it is above 0, onDraw keeps
     * invalidating, and updateSelectedAnimation sets it back to 0 when a phase ends. The two
     * indexes below use -1 for "no slice".
     */
    private long mSelectionAnimStart;
    private int mSelectedIndex;
    private int mOldSelectedIndex;

    /**
     * 0 means the ring is idle. Any other value makes showOuterRing ignore new requests until
     * onDraw finishes the one-second animation.
     */
    private long mOuterRingAnimStart;
    private boolean mHidingOuterRing;

	private PieChartPart[] mParts;

    /**
     * Alpha applied to the slices and the overlay. The ring animation moves it between 100 and
     * 255.
     */
    private int ringAlpha = 255;

    /**
     * Fraction of the full circle covered by the ring's darker arc. Any value above 0 means the
     * ring is visible.
     */
    private float mOuterRingValue;

	public OverviewPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private OverviewPieChart(final Context context, final int width, final int height) {
		super(context);

		dimensionOverrides = Optional.of(new Dimensions(width, height));

		init();
	}

	public static OverviewPieChart createWithHardCodedDimensions(final Context context, final int width, final int height) {
		return new OverviewPieChart(context, width, height);
	}

	/**
	 * The value is a fraction of the full circle, so 0.25 draws a 90° slice. The index must be 0
	 * to 4, because init creates five slots. No invalidate happens here, so the change appears on
	 * the next redraw.
	 */
	public void setValue(int index, float value, int color) {
        final PieChartPart p = new PieChartPart();

        p.mColor = color;
        p.mValue = value;

        mParts[index] = p;
    }

    /**
     * Pass -1 to deselect. The previous index is kept so that updateSelectedAnimation can animate
     * away from it.
     */
    public void setSelectedValue(int index) {
        mOldSelectedIndex = mSelectedIndex;
        mSelectedIndex = index;
        mSelectionAnimStart = System.currentTimeMillis();
        invalidate();
    }

    private boolean mHighlightCenter;

    public void highlightCenter(boolean highlight) {
        mHighlightCenter = highlight;
        invalidate();
    }

    /**
     * While a ring animation is running, the request is dropped and only a redraw happens. A value
     * of 0 starts the hide animation, unless the ring is already hidden.
     */
    public void showOuterRing(float value) {
        if(0 != mOuterRingAnimStart) {
            invalidate();
            return;
        }

        if(0 == value && mOuterRingValue <= 0) {
            invalidate();
            return;
        }

        if(0 == value)
            mHidingOuterRing = true;
        else
            mOuterRingValue = value;

        mOuterRingAnimStart = System.currentTimeMillis();
        invalidate();
    }

    public boolean isOuterRingVisible() {
        return mOuterRingValue > 0;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		final Dimensions dimensions = dimensionOverrides.or(new Dimensions(getWidth(), getHeight()));

		float pieChartSize = Math.min(dimensions.width, dimensions.height);

        if(mOuterRingValue > 0) {
            // The ring animation lasts one second. Once it is over, progress is clamped to 1 and
            // the start time is reset to 0, which lets showOuterRing accept requests again.
            float animTime = (System.currentTimeMillis() - mOuterRingAnimStart) / 1000.F;

            if(animTime > 1.F) {
                animTime = 1.F;
                mOuterRingAnimStart = 0;
            } else
                invalidate();

            animTime = mInterpolator.getInterpolation(animTime);

            int alpha = 255;

            // When hiding, the slice alpha rises from 100 to 255, for example 177 at halfway. The
            // progress is then reversed so the arcs shrink back. When showing, the alpha falls
            // from 255 to 100.
            if(mHidingOuterRing) {
                ringAlpha = alphaForFadeIn(100, 255, animTime);
                // An exact match works because clamping sets exactly 1 and the linear interpolator
                // returns its input. On that last frame the ring is cleared and drawn with alpha
                // 0.
                if(1 == animTime) {
                    mHidingOuterRing = false;
                    mOuterRingValue = 0;
                    alpha = 0;
                }

                animTime = 1.F - animTime;
            } else {
                ringAlpha = alphaForFadeOut(100, 255, animTime);
            }

            mOval.left = dimensions.width / 2 - pieChartSize / 2;
            mOval.right = dimensions.width / 2 + pieChartSize / 2;
            mOval.top = dimensions.height / 2 - pieChartSize / 2;
            mOval.bottom = dimensions.height / 2 + pieChartSize / 2;
            mPaint.setColor(0xFF80DBF2);
            mPaint.setAlpha(alpha);

            // The darker arc grows up to the ring value. For example, with a value of 0.3 at
            // progress 0.5, the sweep is min(180, 108) = 108°.
            final float sweepAngle = Math.min(360.F * animTime, mOuterRingValue * 360.F);
            canvas.drawArc(mOval, -90, sweepAngle, true, mPaint);

            // The lighter remainder follows the darker arc. In the same example it sweeps min(72,
            // 252) = 72°, starting at 18°.
            if(animTime > mOuterRingValue) {
                final float extVa = Math.min((animTime - mOuterRingValue) * 360.f, (1.f - mOuterRingValue) * 360.F);
                mPaint.setColor(0xFFE6F8FC);
                mPaint.setAlpha(alpha);
                canvas.drawArc(mOval, -90 + mOuterRingValue * 360, extVa, true, mPaint);
            }

            // setColor also resets the alpha to opaque. The white disc has a radius of 0.48 of the
            // chart size, so only an outer band 0.02 wide of the ring arcs stays visible.
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(dimensions.width / 2, dimensions.height / 2, pieChartSize * 0.48f, mPaint);
        }

        // Slices start at 12 o'clock and follow each other clockwise.
        float startAngle = -90;
        for(int i = 0 ; i < mParts.length ; ++i) {

            mPaint.setColor(mParts[i].mColor);
            mPaint.setAlpha(ringAlpha);

            float sweepAngle = mParts[i].mValue * 360;
            // The base slice diameter is 91% of the chart size. updateSelectedAnimation subtracts
            // up to another 9%.
            float tempPieChartSize = pieChartSize * 0.90999997f;

            tempPieChartSize = updateSelectedAnimation(i, tempPieChartSize, pieChartSize);

            mOval.left = dimensions.width / 2 - tempPieChartSize / 2;
            mOval.right = dimensions.width / 2 + tempPieChartSize / 2;
            mOval.top = dimensions.height / 2 - tempPieChartSize / 2;
            mOval.bottom = dimensions.height / 2 + tempPieChartSize / 2;

            canvas.drawArc(mOval, startAngle, sweepAngle, true, mPaint);
            startAngle += sweepAngle;
        }

		// The translucent circle is 0.82 × 0.84 ≈ 0.69 of the chart size, and the inner disc is
		// 0.82 × 0.7 ≈ 0.57.
		final float overlay_grad_size = pieChartSize * 0.81999993f;
        final float translucentCenterSize = overlay_grad_size * 0.84f;

        // A new vertical gradient is built on every frame, running from translucent dark to
        // translucent light and mirrored past the view height.
        final LinearGradient shader = new LinearGradient(0, 0, 0, dimensions.height, 0x33000000, 0x33FFFFFF, Shader.TileMode.MIRROR);
        mOverlayPaint.setShader(shader);
        mOverlayPaint.setAlpha(ringAlpha);
        canvas.drawCircle(dimensions.width / 2, dimensions.height / 2, translucentCenterSize / 2, mOverlayPaint);

        // The center turns blue when highlighted, or while the ring is shown and not hiding.
        if(mHighlightCenter || (!mHidingOuterRing && mOuterRingValue > 0))
            mPaint.setColor(getResources().getColor(R.color.meltelio_deeper_blue));
        else
            mPaint.setColor(0xFFFFFFFF);

        final float innerCircleDiameter = overlay_grad_size * 0.7f;
        canvas.drawCircle(dimensions.width / 2, dimensions.height / 2, innerCircleDiameter / 2, mPaint);

        // Keeps frames coming until updateSelectedAnimation resets the start time to 0.
        if(mSelectionAnimStart > 0) {
            invalidate();
        }

        // Runs after every draw, with the diameter in pixels.
        notifyOnDrawFinishedListeners(innerCircleDiameter);
	}

    public interface OnDrawFinishedListener {
        public void onDrawFinished(float innerCircleDiameter);
    }
    private final List<OnDrawFinishedListener> onDrawFinishedListeners = Lists.newArrayList();

    public void addOnDrawFinishedListener(OnDrawFinishedListener listener) {
        onDrawFinishedListeners.add(listener);
    }

    private void notifyOnDrawFinishedListeners(float innerCircleDiameter) {
        for (final OnDrawFinishedListener listener : onDrawFinishedListeners) {
            listener.onDrawFinished(innerCircleDiameter);
        }
    }

    /**
     * A new part holds value 0 and color 0, so it draws no arc until setValue replaces it.
     */
    private class PieChartPart {
        int mColor;
        float mValue;
    }

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);

        mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOverlayPaint.setStyle(Paint.Style.FILL);

		mOval = new RectF();
        mParts = new PieChartPart[5];

		for(int i = 0; i < mParts.length; ++i)
            mParts[i] = new PieChartPart();

        mSelectedIndex = -1;
        mOldSelectedIndex = -1;

        mInterpolator = new LinearInterpolator();
	}

    // Shrinks non-selected slices; the transition takes 250 ms per phase.
    private float updateSelectedAnimation(final int i, float tempPieChartSize, float pieChartSize) {
        // Progress is counted in 250 ms phases since the selection changed, so a value above 1
        // means the second phase.
        float animTime = (System.currentTimeMillis() - mSelectionAnimStart) / 250.F;

        // Case where a slice was just deselected. Every slice except the old one starts shrunk by
        // 9% and grows back as the factor falls to 0. For example, at 125 ms the factor is 0.5 and
        // the size is 0.91 − 0.045 = 0.865 of the chart.
        if(-1 == mSelectedIndex && -1 != mOldSelectedIndex) {
            if(mOldSelectedIndex != i) {
                animTime = mInterpolator.getInterpolation(animTime);
                float shrinkFactor = 1.F - animTime;
                if(shrinkFactor < 0.F) {
                    shrinkFactor = 0.F;
                    mSelectionAnimStart = 0;
                }
                tempPieChartSize -= (pieChartSize * 0.09f) * shrinkFactor;
            }
        } else if(-1 != mOldSelectedIndex) {
            if(animTime < 1.F) {
                animTime = mInterpolator.getInterpolation(animTime);
                float shrinkFactor = 1.F;
                if(mOldSelectedIndex == i)
                    shrinkFactor = animTime;
                tempPieChartSize -= (pieChartSize * 0.09f) * shrinkFactor;
            } else {
                animTime -= 1.F;
                animTime = mInterpolator.getInterpolation(animTime);
                float shrinkFactor = 1.F;
                if(mSelectedIndex == i) {
                    shrinkFactor = 1 - animTime;
                    if(shrinkFactor < 0.F) {
                        shrinkFactor = 0.F;
                        mSelectionAnimStart = 0;
                    }
                }
                tempPieChartSize -= (pieChartSize * 0.09f) * shrinkFactor;
            }
        } else if(-1 != mSelectedIndex && mSelectedIndex != i) {
            if(mSelectionAnimStart > 0) {
                animTime = mInterpolator.getInterpolation(animTime);
                float clampedAnimTime = animTime;
                if(clampedAnimTime > 1.F) {
                    clampedAnimTime = 1.F;
                    mSelectionAnimStart = 0;
                }
                tempPieChartSize -= (pieChartSize * 0.09f) * clampedAnimTime;
            } else
                tempPieChartSize -= pieChartSize * .09f;
        }

        return tempPieChartSize;
    }

    /**
     * Goes from start to end as the ratio goes from 0 to 1. The fade-out variant runs the same way
     * in reverse.
     */
    private static int alphaForFadeIn(int start, int end, float firstPhaseRatio) {
        return alphaForFade(start, end, firstPhaseRatio, false);
    }

    private static int alphaForFadeOut(int start, int end, float secondPhaseRatio) {
        return alphaForFade(start, end, secondPhaseRatio, true);
    }

    private static int alphaForFade(int start, int end, float ratio, boolean fadeout) {
        final int delta = end - start;

        if (fadeout) {
            ratio = 1 - ratio;
        }

        final float result = start + delta * ratio;

        // The cast truncates, so 177.5 becomes 177.
        return (int) result;
    }
}
