/*
 * Fragment that loads usage data for one cycle at one resolution and renders it as title and
 * subtitle text, cycle and resolution pickers, date labels and a bar graph. `onCreate` injects
 * dependencies and builds the date formatter. `onStart` registers on the event bus and, when the
 * fragment is visible, loads cycle 0. Every load goes through `updateViewWithCycleData`, which
 * stores the pending future in `cycleDetailsDataFuture` and fills the views from a callback on the
 * main-thread executor. Menu picks, the custom-range dialog event and the refresh events all lead
 * back into that method. The selected cycle and resolution are always read back from the last
 * stored future.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.Ordering;
import com.google.common.util.concurrent.ExecutionError;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.CycleDetailsData;
import com.meltelio.android.onavoid.api.CycleDetailsStateSingleton;
import com.meltelio.android.onavoid.api.CycleRange;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlanPreset;
import com.meltelio.android.onavoid.gui.activity.MenuController;
import com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog;
import com.meltelio.android.onavoid.gui.views.BarGraph;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CycleDetailsFragment extends Fragment {

    /**
     * Callbacks: `onUpdateStart` fires as each load begins and `onUpdateFinished` after a
     * successful load while the fragment is added. `onCycleChanged` and `onResolutionChanged` fire
     * on a user selection, before the reload starts.
     */
    public static interface OnDetailsChangedListener {
        void onUpdateStart(int cycleId, CycleResolution resolution);
        void onUpdateFinished(CycleDetailsData cycleDetailsData);
        void onCycleChanged(int newValue, CycleRange cr);
        void onResolutionChanged(CycleResolution resolution);
    }

    @Inject Bus bus;
    @Inject Context context;
    @Inject ListeningExecutorService executorService;
    @Inject CycleDataProvider cycleDataProvider;
    @Inject SizeFormatter sizeFormatter;
    /**
     * Callbacks that touch views run on this qualified executor; the unqualified `executorService`
     * is used only in `initGraphIfNecessary`.
     */
    @Inject @Named("main thread") ListeningExecutorService mainThreadExecutorService;

    private DateTimeFormatter format;
    /**
     * Latest load, absent until the first update; the getters below read it and block until it
     * completes, so they need it present.
     */
    protected Optional<ListenableFuture<CycleDetailsData>> cycleDetailsDataFuture = Optional.absent();

    /**
     * Set on the first `initGraph` call and never cleared, so `initGraphIfNecessary` draws at most
     * one catch-up graph.
     */
    private boolean graphInitializedAtLeastOnce = false;
    private Optional<OnDetailsChangedListener> mListener = Optional.absent();
    /**
     * Cleared when each load starts and set when that load succeeds; `initGraphIfNecessary` acts
     * only when it is true.
     */
    private boolean cycleDataUpdated = false;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before `onStart` uses `bus` and `cycleDataProvider`.
        DaggerInjector.inject(this);
        // The pattern comes from resources; the locale is applied per call in
        // `getCycleTimeString`.
        format = DateTimeFormat.forPattern(getString(R.string.cycle_chart_date_format));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering pairs with the `register` call in `onStart`, so bus events arrive only
        // between start and stop.
        bus.unregister(this);
    }

    @Override 
    public void onStart() {
        super.onStart();
        // The bus registers while started, so the custom range picked in a dialog over this
        // screen (which leaves it paused) and refreshes are delivered; not while stopped.
        bus.register(this);
        // A fragment that is not user-visible loads nothing here.
        if (getUserVisibleHint()) {
            initView(getView());
        }
    }

    /**
     * Stores the nested flag under "is_nested" in the arguments bundle, which survives fragment
     * re-creation.
     */
    public static CycleDetailsFragment newInstance(boolean nested) {
        Logger.d("started");
        CycleDetailsFragment cdf = new CycleDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_nested", nested);
        cdf.setArguments(args);

        Logger.d("finished");
        return cdf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_cycle_details, container, false);
    }

    protected ListenableFuture<CycleDetailsData> initView(View view) {
        // Always starts at cycle id 0, with the resolution picked from the length of the
        // provider's current cycle period.
        return updateViewWithCycleData(view, 0, 
                CycleDataProvider.getDefaultResolution(cycleDataProvider.getCurrentCyclePeriod().toPeriod()));
    }

    protected ListenableFuture<CycleDetailsData> refreshView() {
        // Reuses the cycle and resolution of the last loaded data, so it blocks on the stored
        // future; the bus handlers guard it with `hasLoadedCycleData`.
        return updateViewWithCycleData(getView(), getSelectedCycle().id, getSelectedResolution());
    }

    /**
     * Values and their maximum are computed on the calling thread, and all view changes are posted
     * to the main-thread executor. The flag is set before the posted runnable runs.
     */
    private void initGraph(final View view, final CycleDetailsData cycleData){
        final ViewUtil viewUtil = ViewUtil.create(view);
        graphInitializedAtLeastOnce = true;
        final List<Long> graphValues = getGraphValues(cycleData);
        final long max = Ordering.<Long>natural().max(graphValues);
        mainThreadExecutorService.execute(new Runnable() {
            public void run() {
                View maxValueLabel = viewUtil.getView(R.id.graph_max_value);
                BarGraph barGraph = (BarGraph)viewUtil.getView(R.id.graph);
                // Padding the graph top by the label height keeps room above the tallest bar for
                // the max-value label.
                barGraph.setTopPad(maxValueLabel.getHeight());
                barGraph.setValues(graphValues, true);

                ViewGroup.LayoutParams lp = maxValueLabel.getLayoutParams();
                // With 3 to 7 bars and a first bar at least 95% of the max, the label is pushed
                // down by twice its height. Example: values [100, 40, 60] give a max of 100, and
                // 95 <= 100, so the margin becomes 2×height. Values [50, 100, 60] fail the check
                // (95 > 50), so the margin is 0.
                if (lp != null && lp instanceof FrameLayout.LayoutParams) {
                    // near top spacing adjust
                    ((FrameLayout.LayoutParams) lp).topMargin =
                            (graphValues.size() <= 7 && graphValues.size() >= 3 && 0.95f*max <= graphValues.get(0))
                                    ? maxValueLabel.getHeight() * 2
                                    : 0;
                    maxValueLabel.setLayoutParams(lp);
                }

                // The label is hidden when the max is 0 or below, e.g. when no bytes were used in
                // the cycle.
                maxValueLabel.setVisibility(max<=0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void setOnDetailsChangedListener(OnDetailsChangedListener listener) {
        // Only one listener is kept, and each call replaces the previous one; Guava's
        // `Optional.of` rejects null.
        mListener = Optional.of(listener);
    }


    protected String getTitleText(CycleDetailsData cycleData) {
        return getString(R.string.used_in_mobile_title, sizeFormatter.format(cycleData.bytesUsed()));
    }

    protected String getSubtitleText(CycleDetailsData cycleDetailsData) {
        // Assumes the result is a `CycleData`; any other `CycleDetailsData` implementation fails
        // this cast.
        CycleData dereferencedCycleData = (CycleData) cycleDetailsData;
        String subtitle;
        if (dereferencedCycleData.isUnlimited) {
            subtitle = getString(R.string.unlimited_plan);
        } else {
            boolean isRecurringPlan = (dereferencedCycleData.dataPlan.dataPlanType() == DataPlan.DataPlanType.RECURRING_DATA_PLAN);
            // A plan counts as daily only when it is a recurring plan whose period matches the
            // `Daily` preset.
            boolean isDailyPlan = isRecurringPlan && RecurringDataPlanPreset.Daily.equalsPeriod(dereferencedCycleData.dataPlan.dataPlanPeriod());

            boolean isDailyOrWeeklyCycle = (dereferencedCycleData.selectedResolution() == CycleResolution.Daily ||
                                            dereferencedCycleData.selectedResolution() == CycleResolution.Weekly);

            // A daily plan viewed at daily or weekly resolution gets an empty subtitle instead of
            // an "out of plan" line.
            if (isDailyPlan && isDailyOrWeeklyCycle) {
                subtitle = "";
            } else {
                String plan = sizeFormatter.format(dereferencedCycleData.bytesInPlan);
                // Integer percentage, truncated toward zero in long arithmetic. Example: 750 used
                // of 1000 gives 75, and 1999 of 1000 gives 199, so values above 100 can appear.
                String percent = String.valueOf(dereferencedCycleData.bytesUsed() * 100 / dereferencedCycleData.bytesInPlan);
                // The resource holds literal placeholder tokens `PLAN` and `PERCENT_USED`, which
                // are replaced as plain text.
                subtitle = getString(R.string.cycle_out_of_text)
                        .replace("PLAN", plan)
                        .replace("PERCENT_USED", percent);
            }
        }
        return subtitle;
    }

    protected List<Long> getGraphValues(CycleDetailsData cycleData) {
        // Overridable hook; both the bar graph and the max-value label read it, so an override
        // changes both together.
        return cycleData.bytesUsedGroupedForChart();
    }

    private boolean hasLoadedCycleData() {
        // A load that has not started or is still running counts as not loaded, so the bus
        // handlers never block waiting on it.
        if (!cycleDetailsDataFuture.isPresent() || !cycleDetailsDataFuture.get().isDone()) {
            return false;
        }
        try {
            // On a finished future, `getUnchecked` either returns or throws. A failed or cancelled
            // load surfaces as a RuntimeException or ExecutionError, and both mean "not loaded".
            Futures.getUnchecked(cycleDetailsDataFuture.get());
            return true;
        } catch (RuntimeException e) {
            return false;
        } catch (ExecutionError e) {
            return false;
        }
    }

    private CycleData getDereferencedCycleData() {
        // Blocks until the stored future completes, and throws if no load was ever started.
        return (CycleData) Futures.getUnchecked(cycleDetailsDataFuture.get());
    }

    protected List<CycleRange> getCycles() {
        return getDereferencedCycleData().cycles();
    }

    protected CycleRange getSelectedCycle() {
        return getDereferencedCycleData().selectedCycle();
    }

    protected CycleResolution getSelectedResolution() {
        return getDereferencedCycleData().selectedResolution();
    }

    private void showCycleMenu(View view) {
        // The host activity must implement `MenuController`, or this cast throws.
        final MenuController mc = (MenuController) getActivity();
        mc.clearMenu();
        for (CycleRange cycle : getCycles()) {
            // Each item carries its `CycleRange` as the view tag, which the click handler reads
            // back; cycle items always pass `true` as the final flag.
            mc.addMenuItem(cycle.asString(getActivity()), cycle, new View.OnClickListener() {
				public void onClick(View view) {
					onCycleSelected((CycleRange) view.getTag());
					((MenuController) getActivity()).hideMenu();						
				}
			}, true);
        }

        // The dialog intent becomes the tag of the last menu item and is recovered from the
        // clicked view.
        Intent setCustomRangeDialogIntent = new Intent(getActivity(), SetCustomRangeDialog.class);
        mc.addMenuItem(getString(R.string.show_cycle_custom_range),
                setCustomRangeDialogIntent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuController) getActivity()).hideMenu();
                Intent dialogIntent = (Intent) view.getTag();
                // Pass the current custom range to the dialog
                CycleRange cr = cycleDataProvider.getCustomCycleRange();
                // The dialog is prefilled only when a custom range already exists; otherwise the
                // intent goes out without the previous dates.
                if (cr != null) {
                    dialogIntent.putExtra("prevDateFrom", cr.start.toLocalDate());
                    dialogIntent.putExtra("prevDateTo", cr.end.toLocalDate());
                }
                // The chosen range comes back as a bus `CustomRangeEvent`, handled in
                // `answerAvailable`.
                getActivity().startActivity(dialogIntent);
            }
        }, true);

        mc.showMenu(view);
    }

    protected void onCycleSelected(CycleRange cr) {
        // Compares object identity, so a `CycleRange` instance other than the selected one
        // triggers a reload even when it describes the same cycle.
        if (cr != getSelectedCycle()) {
            // Switching cycles resets the resolution to the default for the new cycle's length;
            // the listener hears about the resolution only when it actually differs.
            CycleResolution newResolution = CycleDataProvider.getDefaultResolution(cr.interval.toDuration());
            boolean resolutionChanged = newResolution != getSelectedResolution();
            if (mListener.isPresent()) {
                mListener.get().onCycleChanged(cr.id, cr);
                if (resolutionChanged) {
                    mListener.get().onResolutionChanged(newResolution);
                }
            }
            // Listeners are told about the change before the reload begins.
            updateViewWithCycleData(getView(), cr.id, newResolution);
        }
    }

    private void showResolutionMenu(View view) {
        MenuController mc = (MenuController) getActivity();
        mc.clearMenu();
        // The array position is used as the menu tag and mapped back with
        // `CycleResolution.fromIndex`, so the array order must match that mapping.
        String[] resolutions = getResources().getStringArray(R.array.resolutions);
        for ( int i = 0; i < resolutions.length; i++ ) {
            mc.addMenuItem(resolutions[i], i, new View.OnClickListener() {
				public void onClick(View view) {
					onResolutionSelected((Integer) view.getTag());
					((MenuController) getActivity()).hideMenu();
				}
			},
                    isRelevantResolution(CycleResolution.fromIndex(i)));
        }
        mc.showMenu(view);
    }

    private boolean isRelevantResolution(CycleResolution cr) {
        boolean relevant = true;
        // Whole days, truncated; for example, 36½ days counts as 36.
        int days = getSelectedCycle().interval.toDuration().toStandardDays().getDays();

        switch (cr) {
            // Hourly is offered only for cycles of at most 24 hours: exactly 24h qualifies, 25h
            // does not.
            case Hourly:
                if (getSelectedCycle().interval.toDuration().getStandardSeconds() >
                        Days.ONE.toStandardDuration().getStandardSeconds())
                    relevant = false;
                break;
            // Daily is hidden when the cycle starts and ends on the same calendar date, or spans
            // more than 35 days; a 31-day month qualifies, a 60-day range does not.
            case Daily:
                if (getSelectedCycle().start.toLocalDate().equals(getSelectedCycle().end.toLocalDate())
                        || days>35) {
                    relevant = false;
                }
                break;
            // Weekly needs more than 14 days: a 14-day cycle is excluded, and a 15-day cycle is
            // included.
            case Weekly:
                if (days <= 14) {
                    relevant = false;
                }
                break;
            // Any other resolution is never offered.
            default:
                relevant = false;
                break;
        }
        return relevant;
    }

    private void onResolutionSelected(int index) {
        CycleResolution cr = CycleResolution.fromIndex(index);
        // Picking the current resolution or one not relevant to the selected cycle does nothing.
        if (cr != getSelectedResolution() && isRelevantResolution(cr)) {
            if (mListener.isPresent()) {
                mListener.get().onResolutionChanged(cr);
            }
            updateViewWithCycleData(getView(), getSelectedCycle().id, cr);
        }
    }

    /**
     * Synchronized on the fragment, so concurrent calls replace the stored future and the flag one
     * at a time.
     */
    protected synchronized ListenableFuture<CycleDetailsData> updateViewWithCycleData(final View view, int cycleId,
                                                         final CycleResolution resolution) {
        // Cleared first so `initGraphIfNecessary` does nothing while this new load is pending.
        cycleDataUpdated =false;
        // `initializeDataFuture` also stores the future itself, so the field holds the same value
        // either way.
        cycleDetailsDataFuture = Optional.of(initializeDataFuture(cycleId, resolution));
        if (mListener.isPresent())
            mListener.get().onUpdateStart(cycleId, resolution);

        Futures.addCallback(cycleDetailsDataFuture.get(), new FutureCallback<CycleDetailsData>() {
            @Override
            public void onSuccess(CycleDetailsData result) {
                cycleDataUpdated = true;
                // A detached fragment neither touches views nor notifies the listener. A hidden
                // fragment skips the views but still notifies; its graph can be drawn later
                // through `initGraphIfNecessary`.
                if (isAdded()) {
                    if (getUserVisibleHint()) {
                        updateView(view, result);
                        initGraph(view, result);
                    }

                    if (mListener.isPresent()) {
                        mListener.get().onUpdateFinished(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {}
        }, mainThreadExecutorService);
        return cycleDetailsDataFuture.get();
    }

    protected ListenableFuture<CycleDetailsData> initializeDataFuture(int cycleId, CycleResolution resolution) {
        // The future comes from the shared `CycleDetailsStateSingleton`, keyed by cycle id and
        // resolution.
        cycleDetailsDataFuture =
                Optional.of(CycleDetailsStateSingleton.getInstance().initiateCycleUpdate(cycleId, resolution));
        return cycleDetailsDataFuture.get();
    }

    public void initGraphIfNecessary() {
        // Draws a graph only when a load has succeeded and no graph was drawn yet, e.g. for a page
        // that was hidden when its data arrived.
        if (!graphInitializedAtLeastOnce && cycleDataUpdated) {
            Futures.addCallback(cycleDetailsDataFuture.get(), new FutureCallback<CycleDetailsData>() {
                @Override
                public void onSuccess(CycleDetailsData result) {
                    initGraph(getView(), result);
                }

                @Override
                public void onFailure(Throwable t) {
                }
            }, executorService);
        }
    }

    private void updateView(View view, CycleDetailsData cycleDetailsData) {

        CycleRange cr = cycleDetailsData.selectedCycle();
        ViewUtil viewUtil = ViewUtil.create(view);

        TextView usedTitle = (TextView) viewUtil.getView(R.id.used_title);
        usedTitle.setText(getTitleText(cycleDetailsData));

        TextView usedSubtitle = (TextView) viewUtil.getView(R.id.used_subtitle);
        usedSubtitle.setText(getSubtitleText(cycleDetailsData));

        TextView cycleTextView = (TextView) viewUtil.getView(R.id.cycle);
        cycleTextView.setText(cr.asString(context));
        cycleTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCycleMenu(view);
            }
        });

        TextView resolutionTextView = (TextView) viewUtil.getView(R.id.resolution);
        resolutionTextView.setText(cycleDetailsData.selectedResolution().descriptionResourceId);
        resolutionTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showResolutionMenu(view);
            }
        });

        // Midpoint is the start plus half the interval's duration: a 30-day cycle starting on the
        // 1st at midnight gives the 16th at midnight.
        DateTime mid = cr.start.withDurationAdded(new org.joda.time.Duration(cr.interval.toDuration().getMillis()/2), 1);

        TextView graphStartValue = (TextView) viewUtil.getView(R.id.graph_start_value);
        graphStartValue.setText(getCycleTimeString(cr.start));

        TextView graphCenterValue = (TextView) viewUtil.getView(R.id.graph_center_value);
        // The centre label shows only for intervals longer than three days; INVISIBLE still keeps
        // its layout space.
        graphCenterValue.setVisibility((cr.interval.toDuration().isLongerThan(Duration.standardDays(3))) ? View.VISIBLE : View.INVISIBLE);
        graphCenterValue.setText(getCycleTimeString(mid));

        TextView graphEndValue = (TextView) viewUtil.getView(R.id.graph_end_value);
        graphEndValue.setText(getCycleTimeString(cr.end));

        TextView graphMaxValue = (TextView) viewUtil.getView(R.id.graph_max_value);
        // The label and the graph both derive their maximum from `getGraphValues`.
        graphMaxValue.setText(getGraphMaxValueString(getGraphValues(cycleDetailsData)));

    }

    private String getCycleTimeString(DateTime date) {
        // The locale is read from the current configuration on every call, so a locale change is
        // picked up without rebuilding `format`.
        Locale loc = getResources().getConfiguration().locale;
        return format.withLocale(loc).print(date);
    }

    private String getGraphMaxValueString(List<Long> graphValues) {
        long maxValue = Ordering.<Long>natural().max(graphValues);
        return sizeFormatter.format(maxValue);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void answerAvailable(final SetCustomRangeDialog.CustomRangeEvent event) {
        // Both picked dates become midnight in the default time zone.
        DateTime from = event.fromDate.toDateTimeAtStartOfDay();
        DateTime to = event.toDate.toDateTimeAtStartOfDay();

        // A reversed range is dropped silently. A one-day range passes, e.g. the 5th to the 5th
        // becomes the 5th at midnight to the 6th at midnight.
        if (to.isBefore(from))
            return;
        from = from.withTimeAtStartOfDay();
        to = to.withPeriodAdded(Days.ONE, 1).withTimeAtStartOfDay(); // to is midnight of the day AFTER the last day
        // The provider stores the range and returns it as a `CycleRange`, which is then handled
        // exactly like a menu pick.
        CycleRange cr = cycleDataProvider.setCustomCycleRange(from, to);
        onCycleSelected(cr);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDataRefreshRequired(TrafficLogger.RefreshDataEvent event) {
        // Events arriving before a successful load are ignored, because `refreshView` reads the
        // cycle and resolution from the stored result.
        if (hasLoadedCycleData()) {
            refreshView();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDataPlanChanged(DataPlanProvider.DataPlanChangedEvent event) {
        // Same guard as the traffic refresh: a plan change reloads only after a successful load.
        if (hasLoadedCycleData()) {
            refreshView();
        }
    }
}
