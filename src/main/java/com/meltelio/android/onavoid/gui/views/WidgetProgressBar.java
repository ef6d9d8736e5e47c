/*
 * Draws a two-colour horizontal bar over the ImageView's own content, with the primary colour
 * filling up to a percentage and the secondary colour after it. The outer view holds a fixed pixel
 * width and height and forwards percentage and colour changes to an inner renderer. The renderer
 * clamps the fraction and paints the rectangles in onDraw.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ImageView;

import com.meltelio.android.onavoid.R;

public class WidgetProgressBar extends ImageView {

	/**
	 * Created in init with the widget_used_safe and widget_left_safe colours and a 2dp gap between
	 * the two colours.
	 */
	private ProgressRenderer mProgress;
	/**
	 * Pixel size used for every rectangle the renderer draws.
	 */
	private final int width;
	private final int height;
	
	public WidgetProgressBar(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		init();
	}
	
	private void init() {
		mProgress = new ProgressRenderer(
				getResources().getColor(R.color.widget_used_safe),
				getResources().getColor(R.color.widget_left_safe),
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
	}
	
	public void updateProgress(float progress) {
		// Callers pass a percentage from 0 to 100 and the renderer expects a fraction, so 75
		// becomes 0.75. invalidate schedules onDraw so the new value is painted.
		mProgress.updateProgress(progress/100.0f);
		invalidate();
	}
	
	public void setPrimaryColor(int color) {
		mProgress.setPrimaryColor(color);
	}
	
	public void setSecondaryColor(int color) {
		mProgress.setSecondaryColor(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs after the image is drawn, so the bar paints over it.
		mProgress.draw(canvas);
	}
	
	private class ProgressRenderer {
		private Paint primaryPaint;
		private Paint secondaryPaint;
		private float margin;
		private float progress;
		
		public ProgressRenderer(int primaryColor, int secondaryColor, float margin) {
			this.margin = margin;
			setPrimaryColor(primaryColor);
			setSecondaryColor(secondaryColor);
		}
		
		/**
		 * 
		 * @param progress The fraction of the progress which the primary color should be displayed
		 */
		public void updateProgress(float progress) {
			// Clamps into [0, 1], so -5 becomes 0 and 1.3 becomes 1.
			this.progress = Math.max(0, Math.min(progress, 1));
		}
		
		public void draw(Canvas canvas) {
			// A fully empty or fully filled bar is a single rectangle with no gap.
			if (progress <= 0) {
				canvas.drawRect(0, 0, width, height, secondaryPaint);
				return;
			}
			if (progress >= 1) {
				canvas.drawRect(0, 0, width, height, primaryPaint);
				return;
			}
			// Draw both of them
			float progressSeparatorX = Math.max(width*progress, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 + (width/105), getResources().getDisplayMetrics()));
			// The split point has a minimum dp offset, so a small non-zero progress stays visible.
			// width/105 is integer division, so for width 210 the minimum is 2 + 2 = 4dp. The
			// margin gap is centred on the split point.
			canvas.drawRect(0, 0, progressSeparatorX - margin/2, height, primaryPaint);
			canvas.drawRect(progressSeparatorX + margin/2, 0, width, height, secondaryPaint);
		}
		
		public void setPrimaryColor(int color) {
			// A fresh anti-aliased Paint replaces the previous one, and its colour is used on the
			// next draw.
			primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			primaryPaint.setColor(color);
		}
		
		public void setSecondaryColor(int color) {
			secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			secondaryPaint.setColor(color);
		}
		
	}

}
