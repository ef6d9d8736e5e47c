/*
 * Shows a row of step dots, one child ImageView per step. Each dot holds a TransitionDrawable that
 * crossfades between the unselected and selected images. initView rebuilds every child from
 * stepCount, stepPosition and the two template ImageViews' drawables. It runs on attach and
 * whenever the count or either image changes. setStepPosition instead animates the existing
 * children, fading the previous dot back and the new dot in over 250 ms.
 */
package com.meltelio.android.onavoid.gui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltelio.android.onavoid.R;

public class ProgressIndicator extends LinearLayout {
	
	public static final int FADE_DURATION_MILLIS = 250;
    /**
     * These two views only hold the current drawables and are never added to the layout.
     */
    private ImageView selectedImageView;
    private ImageView unselectedImageView;
	private int stepCount;
	private int stepPosition;

	public ProgressIndicator(Context context) {
        this(context, null);
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImages(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImages(context);
	}

    private void initImages(final Context context) {
        selectedImageView = new ImageView( context );
        selectedImageView.setImageDrawable( getResources().getDrawable(R.drawable.progress_circle_full) );

        unselectedImageView = new ImageView( context );
        unselectedImageView.setImageDrawable( getResources().getDrawable(R.drawable.progress_circle_empty) );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
		// Discards the old dots, including any fade that is still running.
		removeAllViews();
        // With zero or one step, the row is hidden but still takes up space.
        setVisibility(stepCount > 1 ? VISIBLE : INVISIBLE);

		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.progress_indicator_margin);
		// Every dot shares this one LayoutParams, which sets a left margin only.
		lp.setMargins(margin, 0, 0, 0);

		// Every dot's TransitionDrawable wraps these same two Drawable instances.
		final Drawable[] layers = {
				unselectedImageView.getDrawable(),
				selectedImageView.getDrawable()
		};

		for (int i = 0; i < stepCount; ++i) {
			ImageView imageView = new ImageView(getContext());

			final TransitionDrawable td = new TransitionDrawable(layers);
			imageView.setImageDrawable(td);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(lp);
			addView(imageView);

			if (i == stepPosition) {
				// Set the current drawable to selected.
				td.startTransition(0);
			}
		}
	}
	
	/**
	 * The row is rebuilt only when the count actually changes.
	 */
	public void setStepCount(int stepCount) {
		if (this.stepCount != stepCount) {
			this.stepCount = stepCount;
			initView();
		}
	}
	
	public int getStepCount() {
		return stepCount;
	}
	
	/**
	 * The position is stored even when it is out of range, so a later rebuild draws it. An
	 * out-of-range value returns before any child is touched.
	 */
	public void setStepPosition(int stepPosition) {
		int prevStep = this.stepPosition;
		this.stepPosition = stepPosition;
		if (stepPosition < 0 || stepPosition >= stepCount) 
			return;

		if (prevStep >= 0 && prevStep < getChildCount()) {
			// Only a previous position that is a valid child index is faded out.
			ImageView imageView = (ImageView)getChildAt(prevStep);
			TransitionDrawable td = (TransitionDrawable)imageView.getDrawable();
			td.reverseTransition(FADE_DURATION_MILLIS);
		}
		{
			ImageView imageView = (ImageView)getChildAt(stepPosition);
			TransitionDrawable td = (TransitionDrawable)imageView.getDrawable();
			td.startTransition(FADE_DURATION_MILLIS);
		}
	}
	
	public int getStepPosition() {
		return stepPosition;
	}
	
	/**
	 * Image to represent the selected progress.
	 * @param resId
	 */
	public void setSelectedImageResource(final int resId) {
        // Changes the template and then rebuilds, so every dot picks up the new image.
        selectedImageView.setImageResource(resId);
        initView();
	}

    /**
	 * Image to represent the selected progress.
	 * @param uri
	 */
	public void setSelectedImageURI(final Uri uri) {
        selectedImageView.setImageURI(uri);
        initView();
	}

    /**
	 * Image to represent the selected progress.
	 * @param drawable
	 */
	public void setSelectedImageDrawable(final Drawable drawable) {
        selectedImageView.setImageDrawable(drawable);
        initView();
	}

    /**
	 * Image to represent the selected progress.
	 * @param bm
	 */
	public void setSelectedImageBitmap(final Bitmap bm) {

        // Passing the Resources gives the bitmap the display's density.
        setSelectedImageDrawable(new BitmapDrawable(getContext().getResources(), bm));
	}
	
	/**
	 * Image to represent the unselected progress.
	 * @param resId
	 */
	public void setUnselectedImageResource(final int resId) {
	    unselectedImageView.setImageResource(resId);
        initView();
	}

    /**
	 * Image to represent the unselected progress.
	 * @param uri
	 */
	public void setUnselectedImageURI(final Uri uri) {
	    unselectedImageView.setImageURI(uri);
        initView();
	}

    /**
	 * Image to represent the unselected progress.
	 * @param drawable
	 */
	public void setUnselectedImageDrawable(final Drawable drawable) {
	    unselectedImageView.setImageDrawable(drawable);
        initView();
	}

    /**
	 * Image to represent the unselected progress.
	 * @param bm
	 */
	public void setUnselectedImageBitmap(final Bitmap bm) {

        setUnselectedImageDrawable(new BitmapDrawable(getContext().getResources(), bm));
	}
}
