/*
 * Shows a ranked list of apps with their average data use, filtered by a category (Usage or
 * Trending) and a scope (Global or Country) chosen from two menus hosted by the activity. Every
 * load goes through init. onResume calls it with Usage/Global, and each menu choice calls it with
 * the new pair. It loads data on the injected background executor, then moves to the main-thread
 * executor to re-enable the buttons, fade out the loading overlay and rebuild the rows.
 * mAppGuideData holds the last loaded result, and the initializing flag, guarded by the fragment's
 * monitor, lets only one load start at a time.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppGuideData;
import com.meltelio.android.onavoid.api.DataApis;
import com.meltelio.android.onavoid.gui.AnimationUtils;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.activity.AppGuideDetailsActivity;
import com.meltelio.android.onavoid.gui.activity.MenuController;
import com.meltelio.android.onavoid.gui.dialog.MessageDialog;
import com.meltelio.android.onavoid.utils.PicassoUtils;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class AppGuideFragment extends BaseTabFragment {

    /**
     * Filled by DaggerInjector.inject in onCreate; null before then, so no earlier code may read
     * these fields.
     */
    @Inject
    DataApis dataApis;
    @Inject
    ListeningExecutorService executorService;
    /**
     * Qualified executor used to get back onto the UI thread after a background load; all view
     * updates from a load run inside a task sent here.
     */
    @Inject
    @Named("main thread")
    ListeningExecutorService mainThreadExecutorService;
    @Inject
    Eventer eventer;
    /**
     * Last loaded data, assigned on the background thread; init compares its selectedCategory and
     * selectedScope with the request, and the menu handlers read it for whichever half of the
     * selection is not being changed.
     */
    private AppGuideData mAppGuideData;
    /**
     * True from the moment init starts a load until that load's main-thread step ends; it is read
     * and written only inside blocks synchronized on this fragment.
     */
    private boolean initializing=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("started");
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields; onResume and every menu handler depend on them.
        DaggerInjector.inject(this);
        Logger.d("finished");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("started");
        View result = inflater.inflate(R.layout.frag_appguide, container, false);
        Logger.d("finished");
        return result;
    }

    @Override
    public void onResume() {
        Logger.d("started");
        super.onResume();
        // Each resume asks for Usage/Global. If that pair is already held, init does nothing; if
        // the user had switched to, say, Trending/Country, a resume reloads the default pair.
        init(getView(), AppGuideData.Category.Usage, AppGuideData.Scope.Global);
        Logger.d("finished");
    }

    @Override
    public void onSelected(Context context) {
        super.onSelected(context);
        if (context == null) {
            Logger.w("PATCH PATCH PATCH!!!!!!!!!!");
        }
        else if (!Pref.get(context).getBoolean("showed_app_guide_dialog", false)) {
            // The flag is saved before the dialog starts, so the welcome dialog is launched only
            // on the first selection that has a non-null context.
            Pref.get(context).edit().putBoolean("showed_app_guide_dialog", true).apply();
            Intent intent = new Intent(context, MessageDialog.class)
                    .putExtra("title", getString(R.string.welcome_to_app_guide))
                    .putExtra("icon", R.drawable.app_guide_icon)
                    .putExtra("message", getString(R.string.welcome_to_app_guide_message))
                    .putExtra("left_button", getString(R.string.got_it));
            startActivity(intent);
        }
    }

    /**
     * Sets the two selector labels from string arrays indexed by enum ordinal and hooks each
     * button to its menu. onCategorySelected and onScopeSelected map array index 0 to Usage and
     * Global, so those constants need ordinal 0 for the labels to match.
     */
    private void initSpinners(View v, AppGuideData.Category selectedCategory, AppGuideData.Scope selectedScope) {
        Logger.d("started");
        String[] categories = getResources().getStringArray(R.array.categories);
        TextView category = (TextView) v.findViewById(R.id.category);
        category.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        category.setText(categories[selectedCategory.ordinal()]);
        v.findViewById(R.id.category_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryMenu(view);
            }
        });

        String[] scopes = getResources().getStringArray(R.array.scopes);
        TextView scope = (TextView) v.findViewById(R.id.scope);
        scope.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_REGULAR));
        scope.setText(scopes[selectedScope.ordinal()]);
        v.findViewById(R.id.scope_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScopeMenu(view);
            }
        });
        Logger.d("finished");
    }

    /**
     * Refills the activity's shared menu with one item per category, passing the loop index i; the
     * click handler casts view.getTag() to Integer and treats it as that index.
     */
    private void showCategoryMenu(View view) {
        MenuController mc = (MenuController) getActivity();
        // Cleared first because the scope menu reuses the same controller.
        mc.clearMenu();
        String[] categories = getResources().getStringArray(R.array.categories);
        for (int i = 0; i < categories.length; i++) {
            mc.addMenuItem(categories[i], i, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategorySelected((Integer) view.getTag());
                    ((MenuController) getActivity()).hideMenu();
                }
            }, true);
        }
        mc.showMenu(view);
    }

    /**
     * Index 0 maps to Usage and any other index to Trending, so index 1 with the scope held at
     * Global gives init(view, Trending, Global). The event is logged even when init returns
     * without loading, because the pair is unchanged or another load is running.
     */
    private void onCategorySelected(int index) {
        AppGuideData.Category newCategory;
        if (index == 0) {
            newCategory = AppGuideData.Category.Usage;
        }
        else {
            newCategory = AppGuideData.Category.Trending;
        }
        init(getView(), newCategory, mAppGuideData.selectedScope);
        switch (newCategory) {
            case Usage:
                eventer.addEvent("show_most_used_apps");
                break;
            case Trending:
                eventer.addEvent("show_trending_apps");
                break;
        }
    }

    private void showScopeMenu(View view) {
        MenuController mc = (MenuController) getActivity();
        mc.clearMenu();
        String[] scopes = getResources().getStringArray(R.array.scopes);
        for (int i = 0; i < scopes.length; i++) {
            mc.addMenuItem(scopes[i], i, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onScopeSelected((Integer) view.getTag());
                    ((MenuController) getActivity()).hideMenu();
                }
            }, true);
        }
        mc.showMenu(view);
    }

    /**
     * Uses the same mapping for scopes, with 0 as Global and anything else as Country. The
     * category comes from the last load, and no event is logged for scope changes.
     */
    private void onScopeSelected(int index) {
        AppGuideData.Scope scope;
        if (index == 0) {
            scope = AppGuideData.Scope.Global;
        }
        else {
            scope = AppGuideData.Scope.Country;
        }
        init(getView(), mAppGuideData.selectedCategory, scope);
    }

    private void init(final View v, final AppGuideData.Category category, final AppGuideData.Scope scope) {
		// Loads only when nothing is held yet or the requested pair differs from the held one.
		// Example: with Usage/Global loaded, a request for Usage/Country differs in scope, so it
		// loads.
		if (mAppGuideData == null || mAppGuideData.selectedCategory!=category || mAppGuideData.selectedScope!=scope) {
			// Check-and-set under the lock so two calls cannot both start a load; a call that
			// arrives while one runs returns without loading and is not queued.
			synchronized(this) {
				if (initializing)
					return; 
				initializing = true;
			}

			final View categoryButton = v.findViewById(R.id.category_button);
			final View scopeButton = v.findViewById(R.id.scope_button);
			// Both buttons stay disabled for the whole load and are re-enabled only in the
			// main-thread step, and only if the fragment is still added.
			AnimationUtils.disableView(categoryButton);
			AnimationUtils.disableView(scopeButton);
			// The labels switch to the requested pair at once, before its data arrives.
			initSpinners(v, category, scope);
			final View activityIndicator = getView().findViewById(R.id.activity_indicator_overlay);
			// Fades the loading overlay in; the main-thread step fades it back to 0.
			ViewPropertyAnimator.animate(activityIndicator).alpha(1);

			Logger.d("Starting background");
			executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background executor, so both the data fetch and the
                    // installed-package scan stay off the UI thread.
                    mAppGuideData = dataApis.dataForAppGuide(category, scope);
                    // Collected here so initAppList can mark installed apps without querying
                    // packages on the main thread.
                    final Set<String> installedPackageNames = new ProcessUtils(getActivity()).getInstalledPackageNames();
                    // View changes must happen on the UI thread, hence the move to the main-thread
                    // executor.
                    mainThreadExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Views are touched only while the fragment is still added, since it
                            // may have been detached during the load.
                            if (isAdded()) {
                                Logger.d("back in main thread");
                                AnimationUtils.enableView(categoryButton);
                                AnimationUtils.enableView(scopeButton);
                                ViewPropertyAnimator.animate(activityIndicator).alpha(0);
                                // A null inflater makes initAppList build one from the activity.
                                initAppList(null, v, installedPackageNames);
                            } else {
                                // No view showed this data, so the next init loads it again.
                                mAppGuideData = null;
                            }
                            // Cleared only once this load has ended, shown or not, so the next
                            // load can't overlap it.
                            synchronized(AppGuideFragment.this){
                                initializing = false;
                            }
                        }
                    });
                }
            });
		}
    }

    /**
     * Replaces every child of the apps container with one row and one divider per app, in list
     * order. Each row is tagged with its position, which the click handler sends as "index". It
     * also sends category as 0 for Usage and 1 otherwise.
     */
    private void initAppList(LayoutInflater inflater, View view, Set<String> installedPackageNames) {
        Logger.d("started");
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        LinearLayout container = (LinearLayout) view.findViewById(R.id.apps);
        container.removeAllViews();

        // On screens with density under 2, for example 1.5, icons shrink to 70% height: a 48 px
        // icon becomes (int)(48 * 0.7) = 33 px.
        boolean resizeLayout = getActivity().getResources().getDisplayMetrics().density<2;

        for (int i=0; i < mAppGuideData.apps.size(); i++) {
            AppGuideData.App app = mAppGuideData.apps.get(i);
            // With a null root the attach flag has no effect, so the row is added to the container
            // below; checkNotNull throws at once if inflation returns null.
            View appView = Preconditions.checkNotNull(inflater.inflate(R.layout.list_item_app_guide, null, true));
            appView.setTag(i);
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AppGuideDetailsActivity.class);
                    intent.putExtra("index", (Integer)view.getTag());
                    intent.putExtra("category", mAppGuideData.selectedCategory == AppGuideData.Category.Usage ? 0 : 1);
                    startActivity(intent);
                }
            });
            ImageView icon = (ImageView) appView.findViewById(R.id.icon);
            if (resizeLayout) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                // When no layout params are set, the icon keeps its original size.
                if (lp != null) {
                    lp.height = (int) (lp.height * 0.7f);
                    icon.setLayoutParams(lp);
                }
            }
            PicassoUtils.with(getActivity()).load(app.iconUrl).into(icon);
            TextView name = (TextView) appView.findViewById(R.id.name);
            name.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_LIGHT));
            name.setText(app.appName);
            TextView usage = (TextView) appView.findViewById(R.id.usage);
            usage.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_BOLD));
            // Shows the formatted average byte count followed by the localized "used in average"
            // text.
            usage.setText(SizeFormatter.format(app.averageBytesUsed) + " " + getString(R.string.used_in_average));

            TextView installed = (TextView) appView.findViewById(R.id.installed);
            installed.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_BOLD));

            // The installed label is hidden when the app's package is not in the set gathered on
            // the background thread.
            boolean isInstalled = installedPackageNames.contains(app.packageName);
            if (!isInstalled) {
                installed.setVisibility(View.GONE);
            }
            TextView rank = (TextView) appView.findViewById(R.id.rank);
            rank.setTypeface(FontUtils.getFont(getActivity(), FontUtils.Font.ROBOTO_LIGHT));
            String rankString = "";
            // Pads ranks below 10 to two digits: rank 7 becomes "07", while rank 12 stays "12".
            if (app.rank < 10) {
                rankString += "0";
            }
            rankString += String.valueOf(app.rank);
            rank.setText(rankString);
            container.addView(appView);

            // Attached straight to the container, so a divider follows every row, including the
            // last.
            inflater.inflate(R.layout.list_item_app_div, container, true);
        }
        Logger.d("finished");
    }

    @Override
    protected String friendlyNameForAnalytics() {
        // Name this tab reports to analytics.
        return "App Guide Tab";
    }
}
