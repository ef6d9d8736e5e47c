/*
 * Draws a faint black disc with a darker black wedge over it. setValue sets the wedge's share of
 * the circle and redraws.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PieChart extends ImageView {

	private Paint mPaint;
	private RectF mOval;
	private float mValue;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.FILL);

		mOval = new RectF();

		mValue = 0.25f;
	}

	public void setValue(float value) {
		mValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval keeps left and top at 0, so it spans the whole view.
		mOval.right = getWidth();
		mOval.bottom = getHeight();

		mPaint.setAlpha(30);
		canvas.drawCircle(getWidth() / 2, getHeight() /2, getWidth() / 2, mPaint);

		mPaint.setAlpha(90);
		// The wedge is centered on 3 o'clock. For example, a value of 0.25 starts at −45° and
		// sweeps 90°.
		canvas.drawArc(mOval, -(mValue / 2) * 360, mValue * 360, true, mPaint);
	}
}
