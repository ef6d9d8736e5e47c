package com.meltelio.android.onavoid.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The introduction's slide pager.
 */
public class SlidesViewPager extends ViewPager {

    public SlidesViewPager(Context context) {
        super(context);
    }

    /**
     * Needed to inflate the pager from an XML layout.
     */
    public SlidesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to the slide; the pager picks the scroll speed itself, so velocity is not used.
     */
    public void setCurrentItem(int item, boolean smoothScroll, int velocity) {
        // smoothScroll is passed on; velocity is dropped.
        setCurrentItem(item, smoothScroll);
    }
}
