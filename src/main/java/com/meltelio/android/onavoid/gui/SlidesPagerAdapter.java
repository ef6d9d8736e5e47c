package com.meltelio.android.onavoid.gui;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter of a SlidesViewPager: a pager adapter that builds its pages on the pager view.
 */
public abstract class SlidesPagerAdapter extends PagerAdapter {
}
