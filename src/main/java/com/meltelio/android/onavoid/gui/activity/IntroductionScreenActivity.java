/*
 * Shows a pager of four introduction images with one indicator dot per slide, and a button that
 * leads to the overview screen. On each start the pager jumps to the last slide, and a background
 * task posts runnables through the shared static handler that step slideIndex back toward the
 * first slide every 250 ms, moving the pager and repainting the dots each time. The field
 * slideIndex is the shared state: the animation runnable changes it through changeSlide,
 * onPageSelected changes it when a different page is selected, and updateUI and the button's
 * analytics read it.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.meltelio.android.common.utils.AnalyticsUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.SlidesPagerAdapter;
import com.meltelio.android.onavoid.gui.SlidesViewPager;
import com.meltelio.android.onavoid.gui.adapter.IntroductionScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.IntroductionScreenAdapterInterface;

import org.joda.time.Duration;

/**
 * Introduction slides with a "Get Started" button.
 * 
 */
public class IntroductionScreenActivity extends Activity implements SlidesViewPager.OnPageChangeListener {

    /**
     * Drawables shown by SlidesAdapter, one per page; the array length is the page count and sets
     * the clamp range in changeSlide.
     */
    private static final Integer[] SLIDE_IDS = { R.drawable.old_introduction_slide_1,
        R.drawable.old_introduction_slide_2, R.drawable.old_introduction_slide_3,
        R.drawable.old_introduction_slide_4 };

    /**
     * Indicator views paired with SLIDE_IDS by position; updateUI loops over this array while
     * slideIndex is bounded by SLIDE_IDS, so both must keep the same length for every slide to
     * have a lit dot.
     */
    private static final Integer[] INDICATOR_IDS = { R.id.introduction_indicator1,
        R.id.introduction_indicator2, R.id.introduction_indicator3, R.id.introduction_indicator4 };

    private static final Duration SLIDES_ANIMATION_FIRST_DELAY = Duration.millis(250);

    private static final Duration SLIDES_ANIMATION_BETWEEN_DELAY = Duration.millis(250);

    /**
     * Created once for the class and shared by all instances; the no-argument Handler binds to the
     * looper of the thread that creates it, and the posted runnables run there rather than on the
     * task's background thread.
     */
    private static Handler handler = new Handler();

    /**
     * Drives the start-up animation: sleeps 250 ms, then posts one back-step per 250 ms until
     * slideIndex reaches zero.
     */
    private class SlidesAnimationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Runnable uiThread = new Runnable() {
                    public void run() {
                        try {
                            Logger.i(String.format("Handling animation post for index %d",
                                    IntroductionScreenActivity.this.slideIndex));

                            // A step posted after the index already reached zero, for example
                            // after a user swipe, does nothing.
                            if (IntroductionScreenActivity.this.slideIndex != 0) {
                                changeSlide(-1);
                                slidesPager.setCurrentItem(IntroductionScreenActivity.this.slideIndex, true, 1);
                                updateUI();
                            }

                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    }
                };

                Logger.i("Background slides animation starting..");

                Thread.sleep(SLIDES_ANIMATION_FIRST_DELAY.getMillis());

                // With four slides i runs 3, 2, 1, so at most three steps are posted, enough to go
                // from slide 3 to slide 0; the slideIndex check ends the loop early once the first
                // slide is reached.
                for (int i = SLIDE_IDS.length - 1; slideIndex > 0 && i > 0; i--) {
                    handler.post(uiThread);

                    Thread.sleep(SLIDES_ANIMATION_BETWEEN_DELAY.getMillis());
                }

                Logger.i("Background slides animation done");
            } catch (Exception e) {
                Logger.e(e);
            }

            return null;
        }
    }

    /**
     * Pager adapter that builds a centered ImageView per page; it keeps no state of its own, so
     * saveState returns null and restoreState ignores its input.
     */
    private class SlidesAdapter extends SlidesPagerAdapter {

        @Override
        public int getCount() {
            return SLIDE_IDS.length;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ImageView slideView = new ImageView(IntroductionScreenActivity.this);

            slideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Position indexes SLIDE_IDS directly, so it must stay below getCount.
            slideView.setImageResource(SLIDE_IDS[position]);

            ((SlidesViewPager) collection).addView(slideView);

            return slideView;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((SlidesViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the very view it added
            // to the pager.
            return view == ((ImageView) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private IntroductionScreenAdapterInterface adapter;

    private SlidesViewPager slidesPager;

    private SlidesAdapter slidesAdapter;

    private ImageButton introButton;

    /**
     * Current slide position, always kept within 0 to SLIDE_IDS.length - 1 by changeSlide and the
     * pager.
     */
    private int slideIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_introduction_screen_layout);

        slideIndex = 0;

        adapter = new IntroductionScreenAdapter(this);

        slidesAdapter = new SlidesAdapter();
        slidesPager = (SlidesViewPager) findViewById(R.id.introduction_slides_pager);
        slidesPager.setAdapter(slidesAdapter);
        slidesPager.setOnPageChangeListener(this);

        introButton = (ImageButton) findViewById(R.id.introduction_btn);
        introButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.i("Clicked the \"Get Started\" Button");

                // Tracks which slide was showing when the button was pressed, for example
                // "/Introduction/GetStarted/2".
                AnalyticsUtils.getInstance(IntroductionScreenActivity.this).trackPageView(
                        String.format("/Introduction/GetStarted/%d", slideIndex));

                // Clears the introduction flag through the adapter before opening the overview
                // screen; this activity itself is not finished.
                adapter.setPopupIntroduction(false);

                Intent intent = new Intent(IntroductionScreenActivity.this, OverviewScreenActivity.class);

                startActivity(intent);
            }
        });

        // Paints the dots for slide 0 before any animation or swipe.
        updateUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.i("Starting slides animation background task");

        // Set to show the last slide before starting the animation
        slidesPager.setCurrentItem(SLIDE_IDS.length - 1, false);

        // A new task starts on every onStart, so returning to the screen replays the animation
        // from the last slide.
        SlidesAnimationTask task = new SlidesAnimationTask();
        task.execute();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The slide is read back from the pager rather than taken from the position argument.
        int newSlide = slidesPager.getCurrentItem();

        // Because the animation runnable updates slideIndex before moving the pager, a selection
        // it causes already matches slideIndex and is neither tracked nor redrawn; only selections
        // that change the slide are logged.
        if (slideIndex != newSlide) {
            Logger.i(String.format("Selected slide %d", newSlide));

            AnalyticsUtils.getInstance(this).trackPageView(String.format("/Introduction/Slide/%d", newSlide));

            slideIndex = newSlide;

            updateUI();
        }
    }

    private void changeSlide(int delta) {
        int newIndex = slideIndex + delta;
        // Clamps to the valid range; for example index 0 with delta -1 gives -1, min(-1, 3) = -1,
        // max(-1, 0) = 0, so the index stays at 0.
        newIndex = Math.max(Math.min(newIndex, SLIDE_IDS.length - 1), 0);

        slideIndex = newIndex;
    }

    private void updateUI() {
        for (int i = 0; i < INDICATOR_IDS.length; i++) {
            ImageView indicator = (ImageView) findViewById(INDICATOR_IDS[i]);

            // Exactly one dot gets the current drawable; every other dot is reset, so dots from
            // earlier positions never stay lit.
            if (i == slideIndex) {
                indicator.setImageResource(R.drawable.old_introduction_indicator_current);
            }
            else {
                indicator.setImageResource(R.drawable.old_introduction_indicator_other);
            }
        }
    }
}
