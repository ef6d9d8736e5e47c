/*
 * Per-app variant of the cycle details screen: it recolours the shared cycle layout for the graph
 * and supplies the title, cycle and data hooks that CycleDetailsFragment calls. Data for a cycle
 * and resolution comes from a task on the injected executor that calls forInstalledPackage for the
 * package name stored in the arguments. The getters for cycles, selected cycle and selected
 * resolution then wait on that data future's result and read it as InstalledAppData. The three bus
 * handlers only delegate to the superclass.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleDetailsData;
import com.meltelio.android.onavoid.api.CycleRange;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.api.InstalledAppData;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog;
import com.meltelio.android.onavoid.gui.views.BarGraph;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class AppCycleDetailsFragment extends CycleDetailsFragment {
    public static final String ARG_PACKAGE_NAME = "package_name";

    @Inject
    ListeningExecutorService executorService;

    /**
     * Stores the package name and an is_nested flag set to true in the arguments; the package name
     * is read back on every data load.
     */
    public static AppCycleDetailsFragment newInstance(String packageName) {
        AppCycleDetailsFragment fragment = new AppCycleDetailsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE_NAME, packageName);
        args.putBoolean("is_nested", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates the superclass's cycle layout and recolours it before the superclass's initView
        // binds the data to it.
        View view = inflater.inflate(R.layout.frag_cycle_details, container, false);
        ViewUtil viewUtil = ViewUtil.create(view);
        Resources res = getResources();

        view.setBackgroundColor(res.getColor(R.color.graph_backcolor));
        viewUtil.getView(R.id.graph_max_value).setBackgroundColor(
                res.getColor(R.color.graph_forecolor));

        BarGraph barGraph = (BarGraph) viewUtil.getView(R.id.graph);
        barGraph.setMaxLineColor(res.getColor(R.color.graph_forecolor));
        barGraph.setFillColor(res.getColor(R.color.graph_backcolor));

        initView(view);

        return view;
    }

    @Override
    protected String getTitleText(CycleDetailsData cycleDetailsData) {
        // The title is the formatted bytes used, followed by the used-in-mobile label.
        return String.format("%s %s", sizeFormatter.format(cycleDetailsData.bytesUsed()),
                getString(R.string.used_in_mobile));
    }

    @Override
    protected String getSubtitleText(CycleDetailsData cycleDetailsData) {
        // The cast holds because the data future is built from forInstalledPackage, which yields
        // InstalledAppData.
        InstalledAppData installedAppData = (InstalledAppData) cycleDetailsData;

        // When there is no saved-bytes figure, the subtitle is an empty string rather than a label
        // with no amount.
        return installedAppData.bytesSavedByExtend.isPresent()
                ? String.format("%s %s",
                        sizeFormatter.format(installedAppData.bytesSavedByExtend.get()),
                        getString(R.string.saved_by_meltelio_extend))
                : "";
    }

    @Override
    protected List<CycleRange> getCycles() {
        return getDereferencedInstalledAppData().cycles;
    }

    @Override
    protected ListenableFuture<CycleDetailsData> initializeDataFuture(final int cycleId,
            final CycleResolution selectedResolution) {
        // Read when the method is called, so each load uses the package name stored by
        // newInstance.
        final String pkgName = getArguments().getString(ARG_PACKAGE_NAME);

        // The lookup runs as a task on the injected executor, and the returned future lets callers
        // wait for the result or chain on it.
        return executorService.submit(new Callable<CycleDetailsData>() {
            @Override
            public CycleDetailsData call() throws Exception {
                return cycleDataProvider.forInstalledPackage(pkgName, cycleId, selectedResolution);
            }
        });
    }

    @Override
    protected CycleResolution getSelectedResolution() {
        return getDereferencedInstalledAppData().selectedResolution;
    }

    @Override
    protected CycleRange getSelectedCycle() {
        return getDereferencedInstalledAppData().selectedCycle;
    }

    @Override
    @Subscribe
    public void answerAvailable(SetCustomRangeDialog.CustomRangeEvent monthsRangeEvent) {
        super.answerAvailable(monthsRangeEvent);
    }

    /**
     * Blocks the calling thread until the current data future completes; a failed load comes out
     * as an unchecked exception from Futures.getUnchecked.
     */
    private InstalledAppData getDereferencedInstalledAppData() {
        return (InstalledAppData) Futures.getUnchecked(cycleDetailsDataFuture.get());
    }

    @Subscribe
    @Override
    public void onDataRefreshRequired(TrafficLogger.RefreshDataEvent event) {
        super.onDataRefreshRequired(event);
    }

    @Subscribe
    @Override
    public void onDataPlanChanged(DataPlanProvider.DataPlanChangedEvent event) {
        super.onDataPlanChanged(event);
    }
}
