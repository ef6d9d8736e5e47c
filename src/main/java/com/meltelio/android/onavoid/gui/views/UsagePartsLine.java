/*
 * Draws a horizontal scale of ten equal blocks shading from green to white. A pointer bitmap sits
 * above the block at the usage index, and two small white ticks sit below both ends.
 * setUsagePosition stores the index and uses postInvalidate, so it may be called from threads
 * other than the UI thread.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meltelio.android.onavoid.R;

public class UsagePartsLine extends LinearLayout {

    /**
     * The colors run left to right, and their count sets the number of blocks.
     */
    private static final int COLORS[] = {
            0xFF1AD388,
            0XFF33D895,
            0XFF4DDDA2,
            0XFF66E2AF,
            0XFF80E7BD,
            0XFF99EBCA,
            0XFFB2F0D7,
            0XFFCCF5E4,
            0XFFE6FAF2,
            0XFFFFFFFF
    };

    private Paint mPaint;
    private int mUsageIndex;
    private Bitmap mIndicator;

    public UsagePartsLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // The pointer bitmap is decoded once, in the constructor.
        mIndicator = BitmapFactory.decodeResource(context.getResources(), R.drawable.appscreen_everyone_pointer_big);
    }

    public void setUsagePosition(int pos) {
        mUsageIndex = pos;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The blocks are 21% of the view height and centered vertically.
        final float blockHeight = getHeight() * 0.21f;
        // This is integer division, so a width of 105 gives 10 px blocks and leaves 5 px unpainted
        // at the right.
        final float blockWidth = getWidth() / COLORS.length;

        // If the index is outside 0 to 9, this stays 0 and the pointer is drawn at the left edge.
        float triPos = 0;
        float nextBlockLeft = 0;
        float blockTop = getHeight()/2 - blockHeight / 2;
        for(int i = 0 ; i < COLORS.length ; ++i) {
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(nextBlockLeft, blockTop, nextBlockLeft + blockWidth, blockTop + blockHeight, mPaint);

            if(i == mUsageIndex) {
                triPos = nextBlockLeft + blockWidth / 2 - (mIndicator.getWidth()/2);
            }

            nextBlockLeft += blockWidth;
        }

        // The pointer's top sits 1.4 of its own heights above the blocks, which leaves a gap of
        // 0.4 of its height.
        canvas.drawBitmap(mIndicator, triPos, blockTop - (mIndicator.getHeight() * 1.4f), mPaint);

        // Each tick is 0.5% of the width wide and 2.6 times as tall as it is wide. It starts half
        // a block height below the blocks.
        final float endSize = getWidth() * 0.005f;
        final float endHeight = endSize * 2.6f;
        final float endTop = blockTop + 1.5f * blockHeight;

        mPaint.setColor(0xFFFFFFFF);
        canvas.drawRect(0.f, endTop, endSize, endTop + endHeight, mPaint);
        canvas.drawRect(getWidth() - endSize, endTop, getWidth(), endTop + endHeight, mPaint);
    }
}
