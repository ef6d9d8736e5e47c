/*
 * Draws two progress fills, primary and secondary. Each fill is made of a left cap, a center image
 * stretched to length and a right cap. updateProgress turns percentages into fractions and
 * redraws. onDraw paints the secondary fill over the primary. getMarkerPaddingOffset reports where
 * the primary fill ends for a given width, using the same arithmetic as draw.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meltelio.android.onavoid.R;

public class UsageProgressBar extends LinearLayout {

    private ProgressRenderer mProgress;
    private ProgressRenderer mSecProgress;

    public UsageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mProgress = new ProgressRenderer(context, R.drawable.old_progress_3_left, R.drawable.old_progress_3, R.drawable.old_progress_3_right);
        mSecProgress = new ProgressRenderer(context, R.drawable.old_progress_2_left, R.drawable.old_progress_2, R.drawable.old_progress_2_right);
    }

    public UsageProgressBar(Context context) {
        super(context);

        mProgress = new ProgressRenderer(context, R.drawable.old_progress_3_left, R.drawable.old_progress_3, R.drawable.old_progress_3_right);
        mSecProgress = new ProgressRenderer(context, R.drawable.old_progress_2_left, R.drawable.old_progress_2, R.drawable.old_progress_2_right);
    }

    /**
     * Percentages are expected on a 0 to 100 scale, so 45 becomes 0.45. The renderer clamps values
     * that fall outside that range.
     */
    public void updateProgress(float percentage, float secPercentage) {
        mProgress.updateProgress(percentage/100);
        mSecProgress.updateProgress(secPercentage/100);

        invalidate();
    }

    /**
     * An inner class, so that draw can read the enclosing view's width and height.
     */
    private class ProgressRenderer {
        private Paint mPaint;
        private Bitmap mProgressFillLeft;
        private Bitmap mProgressFillCenter;
        private Bitmap mProgressFillRight;

        private float mProgress;
        private Rect mDstRect;
        private Rect mSrcRect;

        public ProgressRenderer(Context c, int left, int center, int right) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // These casts need the resources to be bitmap drawables. Any other drawable type
            // throws a ClassCastException.
            mProgressFillLeft = ((BitmapDrawable)c.getResources().getDrawable(left)).getBitmap();
            mProgressFillCenter = ((BitmapDrawable)c.getResources().getDrawable(center)).getBitmap();
            mProgressFillRight = ((BitmapDrawable)c.getResources().getDrawable(right)).getBitmap();

            mSrcRect = new Rect();
            // The left cap's height is used as the source height for all three images. The
            // destination uses the view height, so the bitmaps stretch vertically.
            mSrcRect.bottom = mProgressFillLeft.getHeight();
            mDstRect = new Rect();
        }

        public void updateProgress(float percentage) {
            if(percentage < 0)
                percentage = 0;
            else if(percentage > 1)
                percentage = 1;

            mProgress = percentage;
        }

        /**
         * Example: with a width of 300 and 10 px caps, w = 278. A progress of 0.5 returns 10 + 139
         * = 149, a progress of 1 returns 298, and a progress of 0 returns 0.
         */
        public int getProgressEndX(int width) {
            Rect dstRect = new Rect();

            dstRect.left = 0;
            if(mProgress > 0) {
                dstRect.right = mProgressFillLeft.getWidth();
                dstRect.left = dstRect.right;
            }

            // Two extra pixels are held back from the center's length.
            int w = width - mProgressFillLeft.getWidth() - mProgressFillRight.getWidth() - 2;
            dstRect.right = dstRect.left + (int)(w * mProgress);
            dstRect.left = dstRect.right;

            // The right cap appears only at exactly 1, which the clamp produces for any input of 1
            // or more.
            if(mProgress == 1) {
                dstRect.right = dstRect.left + mProgressFillRight.getWidth();
            }

            return dstRect.right;
        }

        /**
         * The left cap is drawn only above 0. The center is always drawn, with zero width at 0.
         */
        public void draw(Canvas c) {
            mDstRect.left = 0;
            mDstRect.bottom = getHeight();
            if(mProgress > 0) {
                mSrcRect.left = 0;
                mSrcRect.right = mProgressFillLeft.getWidth();
                mDstRect.right = mProgressFillLeft.getWidth();
                c.drawBitmap(mProgressFillLeft, mSrcRect, mDstRect, mPaint);

                mDstRect.left = mDstRect.right;
            }

            mSrcRect.right = mProgressFillCenter.getWidth();

            int w = getWidth() - mProgressFillLeft.getWidth() - mProgressFillRight.getWidth() - 2;
            mDstRect.right = mDstRect.left + (int)(w * mProgress);
            c.drawBitmap(mProgressFillCenter, mSrcRect, mDstRect, mPaint);

            mDstRect.left = mDstRect.right;
            if(mProgress == 1) {
                mSrcRect.left = 0;
                mSrcRect.right = mProgressFillRight.getWidth();
                mDstRect.right = mDstRect.left + mProgressFillRight.getWidth();
                c.drawBitmap(mProgressFillRight, mSrcRect, mDstRect, mPaint);
            }
        }
    }

    /**
     * Pass the view's own width so the result matches what draw paints. The offset is in pixels
     * from the left edge.
     */
    public int getMarkerPaddingOffset(int width) {
        return mProgress.getProgressEndX(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mProgress.draw(canvas);
        mSecProgress.draw(canvas);
    }
}
