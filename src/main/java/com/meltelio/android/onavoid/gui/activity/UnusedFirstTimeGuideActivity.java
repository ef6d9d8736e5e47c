/*
 * Shows a four-page swipeable first-run guide: three image pages with a title, subtitle and
 * colour, then a finish page, with four indicator images that track the selected page. onCreate
 * checks whether an earlier app version was recorded and whether a data plan is defined. It passes
 * both to ImagePageAdapter, which uses them to pick the text arrays and the finish page's
 * behaviour, and it wires page selection to updatePageIndicator. The injected systemRepository and
 * dataPlanApis must be set before onCreate, and initPageIndicators must run before any page change
 * because updatePageIndicator reads mIndicators.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog;
import com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFinishFragment;
import com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFragment;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import javax.inject.Inject;

public class UnusedFirstTimeGuideActivity extends BaseActivity {
    /**
     * When this intent extra is true, onCreate opens RegisterEmailDialog over the guide, and the
     * finish page is always created with startMain true.
     */
    public static final String EXTRA_START_MAIN = "start_main";

    private ViewPager mPager;
    private ImageView [] mIndicators;

    @Inject SystemRepository systemRepository;
    @Inject DataPlanApis dataPlanApis;

    @Override
    protected String baseNameForAnalytics() {
        return "firsttimeguide";
    }

    /**
     * Any stored previous version counts as an upgrade; the current version is read only for the
     * log line.
     */
    private boolean isUpgrade() {
        String currentVersion = VersionInfo.instance().getSimpleVersion();
        String oldVersion = systemRepository.getPrevAppVer();
        Logger.dfmt("New version %s (old version was %s)", currentVersion, oldVersion);
        return oldVersion != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_time_guide);
        // This must run after setContentView, since it looks up the indicator views in that layout
        // and immediately highlights page 0.
        initPageIndicators();
        boolean hasDataPlan = dataPlanApis.isDataPlanDefined();

        mPager = (ViewPager)findViewById(R.id.pager);
        // isUpgrade and hasDataPlan are evaluated once here; later changes to the stored version
        // or the data plan do not reach an adapter that already exists.
        mPager.setAdapter(new ImagePageAdapter(getSupportFragmentManager(), isUpgrade(), hasDataPlan));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With four pages in total, a limit of 4 keeps every other page alive, so no guide
        // fragment is torn down while the user swipes.
        mPager.setOffscreenPageLimit(4);

        if(getIntent().getBooleanExtra(EXTRA_START_MAIN, false)) {
            Intent intent = new Intent(this, RegisterEmailDialog.class);
            startActivity(intent);
        }
    }

    private void initPageIndicators() {
        mIndicators = new ImageView[4];
        mIndicators[0] = (ImageView) findViewById(R.id.page_1);
        mIndicators[1] = (ImageView) findViewById(R.id.page_2);
        mIndicators[2] = (ImageView) findViewById(R.id.page_3);
        mIndicators[3] = (ImageView) findViewById(R.id.page_4);
        updatePageIndicator(0);
    }
    
    /**
     * If selectedIndex is at least the number of indicators, all indicators are hidden. Otherwise
     * all of them are reset to the off image and made visible, and then only the selected one is
     * recoloured. For example, selectedIndex 2 turns page_3 red and leaves the other three off;
     * indexes 0 and 3 fall through the switch and show blue.
     */
    private void updatePageIndicator(int selectedIndex) {
        if(selectedIndex >= mIndicators.length) {
            for (int i=0; i < mIndicators.length; i++) {
                mIndicators[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < mIndicators.length; i++) {
                mIndicators[i].setImageResource(R.drawable.guide_indicator_off);
                mIndicators[i].setVisibility(View.VISIBLE);
            }
            int indicator = R.drawable.guide_indicator_blue;
            switch (selectedIndex) {
                case 1:
                    indicator = R.drawable.guide_indicator_green;
                    break;
                case 2:
                    indicator = R.drawable.guide_indicator_red;
                    break;
            }
            mIndicators[selectedIndex].setImageResource(indicator);
        }
    }

    private class ImagePageAdapter extends FragmentPagerAdapter {

        // on the last page we launch the home fragment unless this is an upgrade
        // and a data plan is already defined
        private boolean mIsUpgradeWithPlanDefined;
        /**
         * Subtitle colours are indexed by page position; getItem reads only entries 0 to 2,
         * because position 3 builds the finish fragment instead.
         */
        private int [] mSubTitleColorIds = {R.color.slider_blue,
                                            R.color.slider_green,
                                            R.color.slider_red,
                                            R.color.slider_blue};
        /**
         * mFragments caches each page's fragment, and its length of 4 also sets getCount.
         */
        private Fragment [] mFragments = new Fragment[4];
        /**
         * There are only three images because the last position is the finish page, which does not
         * read this array.
         */
        private int [] mImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        private String [] mTitles;
        private String [] mSubTitles;

        public ImagePageAdapter(FragmentManager fm, boolean isUpgrade, boolean hasDataPlan) {
            super(fm);
            mTitles = getResources().getStringArray(R.array.guide_titles);
            mSubTitles = getResources().getStringArray(R.array.guide_subtitles);
            // The upgrade arrays replace the defaults; whichever set is used needs at least three
            // entries, because getItem reads indexes 0 to 2.
            if (isUpgrade) {
                mTitles = getResources().getStringArray(R.array.guide_titles_upgrade);
                mSubTitles = getResources().getStringArray(R.array.guide_subtitles_upgrade);
            }
            mIsUpgradeWithPlanDefined = isUpgrade && hasDataPlan;
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position's fragment is built once and then reused for later calls on this
            // adapter.
            if (mFragments[position] == null) {
                if(position == mFragments.length-1) {
                    boolean startMain = false;
                    // startMain is false only when the extra is absent and this is an upgrade with
                    // a plan defined. A fresh install gives true; an upgrade with a data plan and
                    // no extra gives false.
                    if (getIntent().getBooleanExtra(EXTRA_START_MAIN, false) ||
                            !mIsUpgradeWithPlanDefined) {
                        startMain = true;
                    }
                    mFragments[position] = FirstTimeGuideFinishFragment.newInstance(startMain, mIsUpgradeWithPlanDefined);
                } else {
                    mFragments[position] = FirstTimeGuideFragment.newInstance(
                            mImages[position],
                            mTitles[position],
                            mSubTitles[position],
                            mSubTitleColorIds[position]
                    );
                }
            }
            return mFragments[position];
        }
    }
}
