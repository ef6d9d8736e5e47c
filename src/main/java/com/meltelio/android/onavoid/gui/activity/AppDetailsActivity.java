package com.meltelio.android.onavoid.gui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * One page per app of a cycle, in the order of the cycle tab's list, opened at the row the user
 * tapped (extras index and cycle_id). The page shown is told when it is selected.
 */
public class AppDetailsActivity extends BaseActivity {

    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_CYCLE_ID = "cycle_id";

    @Inject CycleDataProvider cycleDataProvider;
    @Inject ListeningExecutorService executorService;
    @Inject @Named("main thread") ListeningExecutorService mainThreadExecutorService;

    private ViewPager pager;
    private final SparseArray<AppDetailsFragment> pages = new SparseArray<AppDetailsFragment>();
    /**
     * -1 means nothing selected yet. pages.get(-1) is null, so the first selection unselects
     * nothing.
     */
    private int selectedPage = -1;

    @Override
    protected String baseNameForAnalytics() {
        return "app_details";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);
        pager = getView(R.id.pager);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });

        // A missing extra loads cycle 0.
        final int cycleId = getIntent().getIntExtra(EXTRA_CYCLE_ID, 0);
        // The load runs on the background executor. The callback runs on the main thread executor
        // because showApps touches views.
        Futures.addCallback(executorService.submit(new Callable<CycleData>() {
            @Override
            public CycleData call() {
                return cycleDataProvider.forCycle(cycleId, CycleResolution.Daily);
            }
        }), new FutureCallback<CycleData>() {
            @Override
            public void onSuccess(CycleData cycleData) {
                // The load can finish after the screen is closing, and then no adapter is set.
                if (!isFinishing()) {
                    showApps(cycleData);
                }
            }

            // A failed load is dropped and the pager stays empty.
            @Override
            public void onFailure(Throwable t) {
            }
        }, mainThreadExecutorService);
    }

    private void showApps(final CycleData cycleData) {
        // The app pages chart the cycle daily, or weekly when it is too long for that.
        final int resolution = CycleDataProvider.getDefaultResolution(
                cycleData.selectedCycle().interval.toDuration()) == CycleResolution.Weekly ? 1 : 0;
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return AppDetailsFragment.newInstance(cycleData.selectedCycle().id, resolution,
                        cycleData.apps.get(position).packageName);
            }

            @Override
            public int getCount() {
                return cycleData.apps.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AppDetailsFragment page = (AppDetailsFragment) super.instantiateItem(container, position);
                // Only live fragments are kept by position, so selectPage can find them.
                // destroyItem removes them again.
                pages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                pages.remove(position);
                super.destroyItem(container, position, object);
            }

            /**
             * The pages' views exist once the update is done: the current one can be selected.
             */
            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // This runs after every pager update. selectPage returns at once when the page is
                // already selected, so repeating it is cheap.
                selectPage(pager.getCurrentItem());
            }
        });
        // False jumps without a scroll animation. The page is selected later, in finishUpdate,
        // once its view exists.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
    }

    private void selectPage(int position) {
        AppDetailsFragment page = pages.get(position);
        // A page without a fragment or view yet is skipped. The next finishUpdate or page change
        // tries again.
        if (position == selectedPage || page == null || page.getView() == null) {
            return;
        }
        // The old page is told before the new one, so at most one page is selected at a time.
        AppDetailsFragment previous = pages.get(selectedPage);
        if (previous != null) {
            previous.onUnselected();
        }
        selectedPage = position;
        page.onSelected(this);
    }
}
