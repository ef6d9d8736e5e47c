/*
 * Draws a filled bar one tab wide, whose left edge sits at a fraction of the layout's width.
 * Callers move it with setOffset and size it with setTabCount, which defaults to 3.
 */
package com.meltelio.android.common.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabIndicator extends LinearLayout {
    private int mBarWidth;
    private float mOffset;
    
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTabCount;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mTabCount = 3;
    }

    public void setColor(int color){
        mPaint.setColor(color);
    }
    
    public void setOffset(float offset) {
        mOffset = offset;
        // Requests a redraw from any thread, so the bar follows the new offset.
        postInvalidate();
    }

    public void setTabCount(int tabCount) {
        mTabCount = tabCount;
        
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Example: width 300 and 3 tabs give a 100px bar, and offset 0.5 places it from x 150 to
        // 250, spanning the full height.
        mBarWidth = getWidth()/mTabCount;
        float startX = getWidth()*mOffset;
        float stopX = startX + mBarWidth;
        float startY = 0;
        float stopY = getHeight();
        
        canvas.drawRect(startX, startY, stopX, stopY, mPaint);
        
    }
    
}
