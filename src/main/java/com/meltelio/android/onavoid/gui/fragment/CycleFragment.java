/*
 * Shows per-app data usage for one cycle in a list whose header hosts a child
 * CycleDetailsFragment. That child reports cycle and resolution changes, which are logged through
 * Eventer. It also reports finished updates, which are turned into list items and pushed into the
 * adapter on the main-thread executor. Each row's icon is fetched on a background executor and
 * applied on the main thread only if the row still shows the same position. Injection happens in
 * onCreate, so the injected fields are usable from onCreateView onward, and bus registration lasts
 * only while the fragment is resumed.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleData.App;
import com.meltelio.android.onavoid.api.CycleDetailsData;
import com.meltelio.android.onavoid.api.CycleRange;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.gui.activity.AppDetailsActivity;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

public class CycleFragment extends BaseTabFragment {

    @Inject
    SizeFormatter sizeFormatter;

    @Inject
    ListeningExecutorService executorService;

    /**
     * Every view change, including the adapter update and icon assignment, is posted through this
     * executor.
     */
    @Inject @Named("main thread")
    ListeningExecutorService mainThreadExecutorService;

    @Inject
    AppIconFetcher appIconFetcher;

    @Inject
    Bus bus;

    @Inject
    Eventer eventer;

    /**
     * Set by bindDetailsFragment() during onCreateView. It is null before then, so onSelected()
     * called earlier would throw.
     */
    private CycleDetailsFragment mDetailsFragment;
    private AppListAdapter appListAdapter;
    /**
     * Guarded by synchronized(this). While it is true, further updateCycle() calls are dropped,
     * not queued.
     */
    private boolean updating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes after super.onCreate and fills every @Inject field before onCreateView
        // uses them.
        DaggerInjector.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout parameters and the caller
        // attaches the view.
        View result = inflater.inflate(R.layout.frag_cycle, container, false);
        assert result!=null;
        final ViewUtil viewUtil = ViewUtil.create(result);
        final ListView appsList = (ListView)viewUtil.getView(R.id.apps_list);

        // header and footer are added before the adapter is set
        appsList.addHeaderView(
                inflater.inflate(R.layout.frag_cycle_details_wrapper, appsList, false),
                null,
                true);
        appsList.addFooterView(new View(getActivity()));
        this.appListAdapter = new AppListAdapter();
        appsList.setAdapter(this.appListAdapter);

        // Runs after inflation so the child fragment declared in the inflated layout can be found
        // by id.
        bindDetailsFragment();
        
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register() call in onResume, so bus events reach this fragment only while
        // it is resumed.
        bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    private void bindDetailsFragment() {
        mDetailsFragment = (CycleDetailsFragment)getChildFragmentManager().findFragmentById(R.id.cycle_details);
        mDetailsFragment.setOnDetailsChangedListener(new CycleDetailsFragment.OnDetailsChangedListener() {
            public void onCycleChanged(int cycleId, CycleRange rangeForAnalytics) {
                // The range's analyticsDescription is sent under the key "type".
                eventer.addEvent("chart_select_dates",
                        ImmutableMap.of(
                                "type",
                                rangeForAnalytics.analyticsDescription));
            }

            public void onResolutionChanged(CycleResolution cr) {
                eventer.addEvent("chart_select_resolution",
                        ImmutableMap.of("resolution", cr.toString()));
            }

            public void onUpdateStart(int cycleId, CycleResolution cycleResolution) {
            }

            public void onUpdateFinished(CycleDetailsData cycleDetailsData) {
                // The cast requires the details data to be a CycleData, otherwise it throws
                // ClassCastException.
                CycleData cycleData = (CycleData) cycleDetailsData;
                updateCycle(cycleData);
            }
        });
    }

    @Override
    public void onSelected(Context context) {
        super.onSelected(context);

        // The details graph is initialised when this tab is selected, not when the view is
        // created.
        mDetailsFragment.initGraphIfNecessary();
    }

    /**
     * If an update is already waiting for the main thread, new data is dropped. For example, two
     * finished updates that arrive before the first runnable runs leave the list showing only the
     * first one.
     */
    private void updateCycle(final CycleData cycleData) {
        synchronized(this) {
            if(updating) {
                return;
            }
            updating = true;
        }

        mainThreadExecutorService.execute(new Runnable() { public void run() {
            // The fragment may be detached by the time the runnable runs; the list is then left
            // untouched, but the flag below is still cleared.
            if(isAdded()) {
                appListAdapter.updateApps(AppListItem.fromApps(cycleData.selectedCycle().id, cycleData.apps));
            }
            synchronized(CycleFragment.this) {
                updating = false;
            }
        }});
    }

    /**
     * Rows are bound by position, and each row's ViewHolder records that position so clicks and
     * late icon loads can check it.
     */
    private class AppListAdapter extends ArrayAdapter<AppListItem> {
        
        private final Context context;
        private final LayoutInflater inflater;
        private final Resources resources;

        public AppListAdapter() {
            // Needs an attached activity, which holds because the adapter is built inside
            // onCreateView.
            super(getActivity(), R.layout.list_item_app_cycle);
            this.context = getActivity();
            this.inflater = getActivity().getLayoutInflater();
            this.resources = getActivity().getResources();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder tag, so only new rows are inflated.
            if(convertView == null) {
                convertView = inflateItemView(parent);
            }

            final App app = getItem(position).app;
            fillWithAppDetails(convertView, app, position);

            return convertView;
        }

        public void updateApps(Collection<AppListItem> items) {
            clear();
            // ArrayAdapter.addAll exists from HONEYCOMB on; older devices add the items one at a
            // time, in the same order.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(items);
            } else {
                for(AppListItem item : items) {
                    add(item);
                }
            }
        }

        private View inflateItemView(ViewGroup parent) {
            // checkNotNull throws NullPointerException if inflation returns null.
            final View result = Preconditions.checkNotNull(inflater.inflate(R.layout.list_item_app_cycle, parent, false));

            // setup click handler for clickable region of the appcycle list item
            result.findViewById(R.id.clickable_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, because a recycled row
                    // is rebound to another position after this listener is created.
                    int position = ViewHolder.fromView(result).position;
                    final AppListItem item = appListAdapter.getItem(position);
                    final Intent intent = new Intent(getActivity(), AppDetailsActivity.class)
                            .putExtra(AppDetailsActivity.EXTRA_INDEX, position)
                            .putExtra(AppDetailsActivity.EXTRA_CYCLE_ID, item.cycleId);
                    startActivity(intent);
                }
            });

            // prepare view holder
            final ViewHolder holder = new ViewHolder(result);
            // fromView() depends on this tag and throws if it is missing.
            result.setTag(holder);

            return result;
        }

        private void fillWithAppDetails(final View view, final App app, final int position) {
            // keep track of which list item this is
            final ViewHolder holder = ViewHolder.fromView(view);
            // The stored position acts as a token that the async icon load checks before writing
            // to the row.
            holder.position = position;

            // asynchronously fetch the icon -- so we don't block the UI thread
            executorService.execute(new Runnable() {
                public void run() {
                    // Runs on the background executor so the fetch stays off the UI thread.
                    final Drawable appIcon = appIconFetcher.fetch(app.packageName);

                    mainThreadExecutorService.execute(new Runnable() {
                        public void run() {

                            // make sure the view isn't meant for another item
                            if (ViewHolder.fromView(view).position
                                    == position) {
                                holder.icon.setImageDrawable(appIcon);
                            }
                        }
                    });
                }
            });
            holder.name.setText(app.appName);

            // Produces "<formatted size> <used_so_far text>".
            holder.usage.setText(String.format("%s %s",
                    sizeFormatter.format(app.bytesUsed),
                    resources.getString(R.string.used_so_far)
            ));

            // bytesSaved is optional. When it is absent, both views are GONE so they take no
            // space; both are set VISIBLE again because recycled rows may have hidden them.
            if (app.bytesSaved.isPresent()) {
                holder.savedIcon.setVisibility(View.VISIBLE);
                holder.saved.setVisibility(View.VISIBLE);
                holder.saved.setText(String.format("%s %s",
                        sizeFormatter.format(app.bytesSaved.get()),
                        resources.getString(R.string.saved)
                ));
            } else {
                holder.saved.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.GONE);
            }
        }
    }

    private static class ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView usage;
        public final TextView saved;
        public final ImageView savedIcon;

        /**
         * -1 until the row is first bound by fillWithAppDetails().
         */
        public int position = -1;

        private ViewHolder(View view) {
            this.icon = (ImageView)view.findViewById(R.id.icon);
            this.name = (TextView)view.findViewById(R.id.name);
            this.usage = (TextView)view.findViewById(R.id.usage);
            this.saved = (TextView)view.findViewById(R.id.saved);
            this.savedIcon = (ImageView)view.findViewById(R.id.saved_icon);
        }

        public static ViewHolder fromView(View view) {
            // Throws NullPointerException when the view has no holder tag.
            return (ViewHolder)Preconditions.checkNotNull(
                    view.getTag()
                    );
        }
    }

    /**
     * Simple data object holding a CycleData.App and its cycle id
     */
    private static class AppListItem {
        public final App app;
        public final int cycleId;

        private AppListItem(App app, int cycleId) {
            this.app = app;
            this.cycleId = cycleId;
        }

        public static Collection<AppListItem> fromApps(int cycleId, Collection<App> apps) {
            // Keeps the iteration order of apps and tags every item with the same cycleId.
            ArrayList<AppListItem> result = Lists.newArrayListWithCapacity(apps.size());
            for(App app : apps) {
                result.add(new AppListItem(app, cycleId));
            }
            return result;
        }
    }
}
