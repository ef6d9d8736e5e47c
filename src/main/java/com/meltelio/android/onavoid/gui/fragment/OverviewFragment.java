package com.meltelio.android.onavoid.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.DataApis;
import com.meltelio.android.onavoid.api.OverviewData;
import com.meltelio.android.onavoid.api.PredictionTextProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.gui.views.DoughnutChart;
import com.meltelio.android.onavoid.gui.views.Megaphone;
import com.meltelio.android.onavoid.nux.NuxActivity;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The "overview" tab: what the current cycle used, the data and days left in the plan, and the
 * prediction for the rest of the cycle. A user with no plan is asked to enter one.
 */
public class OverviewFragment extends BaseTabFragment {

    /**
     * These stay null until DaggerInjector.inject in onCreate.
     */
    @Inject DataApis dataApis;
    @Inject PredictionTextProvider predictionTextProvider;
    @Inject DataPlanProvider dataPlanProvider;
    @Inject SizeFormatter sizeFormatter;
    @Inject ListeningExecutorService executorService;
    @Inject @Named("main thread") ListeningExecutorService mainThreadExecutorService;
    @Inject Bus bus;

    /**
     * The figures with the prediction that goes with them, both read off the main thread.
     */
    private static class Figures {
        OverviewData data;
        String prediction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume registers on the bus and refresh uses the executors.
        DaggerInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_overview, container, false);
        Megaphone enterPlan = (Megaphone) ViewUtil.create(view).getView(R.id.enter_plan_megaphone);
        enterPlan.setOnApproveListener(new Megaphone.OnApproveListener() {
            @Override
            public void onApprove(View v) {
                startActivity(new Intent(getActivity(), NuxActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events sent while paused are missed. The refresh just
        // below makes up for them.
        bus.register(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    private void refresh() {
        // Both reads run on executorService, off the main thread. The callback runs on the
        // main-thread executor because it touches views.
        Futures.addCallback(executorService.submit(new Callable<Figures>() {
            @Override
            public Figures call() {
                Figures figures = new Figures();
                figures.data = dataApis.dataForOverview();
                // The prediction comes from the same snapshot's overflow status, so the text
                // matches the figures.
                figures.prediction = predictionTextProvider.getPredictionText(figures.data.dataPlanOverflowStatus);
                return figures;
            }
        }), new FutureCallback<Figures>() {
            @Override
            public void onSuccess(Figures figures) {
                // The fragment may have been detached while the task ran, and updateView needs
                // getView() and resources.
                if (isAdded()) {
                    updateView(figures);
                }
            }

            // A failed load is ignored, and the screen keeps its last figures until the next
            // refresh.
            @Override
            public void onFailure(Throwable t) {
            }
        }, mainThreadExecutorService);
    }

    private void updateView(Figures figures) {
        ViewUtil viewUtil = ViewUtil.create(getView());
        OverviewData data = figures.data;

        // This reads the provider at update time, not the snapshot.
        viewUtil.getView(R.id.enter_plan_megaphone).setVisibility(
                dataPlanProvider.isDataPlanDefined() ? View.GONE : View.VISIBLE);

        ((TextView) viewUtil.getView(R.id.title_line1)).setText(
                getString(R.string.overview_data_used, sizeFormatter.format(data.bytesUsed)));
        ((TextView) viewUtil.getView(R.id.title_line2)).setText(figures.prediction);

        DoughnutChart dataChart = (DoughnutChart) viewUtil.getView(R.id.chart_data_left);
        // Without a cap the whole ring stays full; with one, what is left of it, none once it is
        // used up.
        long bytesInPlan = data.bytesLeft + data.bytesUsed;
        // For example, 300 MB left and 700 MB used fill 0.3 of the ring. A zero total would give
        // NaN, so the ring is drawn empty.
        dataChart.setValue(data.isUnlimited ? 1f : bytesInPlan == 0 ? 0f : (float) data.bytesLeft / bytesInPlan);
        dataChart.setColor(getResources().getColor(chartColor(data)));
        ((TextView) viewUtil.getView(R.id.title_data_left)).setText(data.isUnlimited
                ? getString(R.string.overview_data_unlimited_plan)
                : sizeFormatter.format(data.bytesLeft));
        ((TextView) viewUtil.getView(R.id.subtitle_data_left)).setText(R.string.overview_data_left);

        DoughnutChart timeChart = (DoughnutChart) viewUtil.getView(R.id.chart_time_left);
        // For example, 12 of 30 days left fills 0.4 of the ring. A zero-day cycle is drawn empty
        // instead of NaN.
        timeChart.setValue(data.daysInCycle == 0 ? 0f : (float) data.daysLeft / data.daysInCycle);
        ((TextView) viewUtil.getView(R.id.title_time_left)).setText(String.valueOf(data.daysLeft));
        ((TextView) viewUtil.getView(R.id.subtitle_time_left)).setText(R.string.overview_time_left);
    }

    private static int chartColor(OverviewData data) {
        // Warning and Danger share one colour. Any other status is drawn as normal.
        switch (data.dataPlanOverflowStatus) {
            case Exceeded:
                return R.color.meltelio_doughnut_chart_critical;
            case Warning:
            case Danger:
                return R.color.meltelio_doughnut_chart_warning;
            default:
                return R.color.meltelio_doughnut_chart_normal;
        }
    }

    /**
     * Either event reloads the whole snapshot, not just the part that changed.
     */
    @Subscribe
    public void onDataRefreshRequired(TrafficLogger.RefreshDataEvent event) {
        refresh();
    }

    @Subscribe
    public void onDataPlanChanged(DataPlanProvider.DataPlanChangedEvent event) {
        refresh();
    }
}
