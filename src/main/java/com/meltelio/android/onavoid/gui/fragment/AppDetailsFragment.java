/*
 * Shows one installed app's details for a cycle: its name and icon at the top, then two tabs, You
 * and Everyone, each hosting a child fragment in one content area. All three fragments read the
 * same three arguments that newInstance writes: a cycle id, a resolution int and a package name.
 * onCreateView loads the app's data, fills the header and calls initTabs, which builds both
 * children, wires the tab clicks and shows You first. Two flags record the selected tab so that a
 * click on the tab already shown does nothing, and onSelected and onUnselected, called from
 * outside, change the You flag.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.ViewUtil;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.api.InstalledAppData;
import com.meltelio.android.onavoid.gui.views.Megaphone;

import javax.inject.Inject;

public class AppDetailsFragment extends Fragment {

    @Inject
    CycleDataProvider cycleDataProvider;
    @Inject
    Eventer eventer;
    @Inject
    AppIconFetcher appIconFetcher;
    private AppDetailsYouFragment mAppDetailsYouFragment;
    private AppDetailsEveryoneFragment mAppDetailsEveryoneFragment;
    /**
     * setYouTab and setEveryoneTab set one of these flags and clear the other; both start false,
     * so the first setYouTab in initTabs places the You fragment unless a flag was set earlier.
     */
    private boolean tabYouSelected = false;
    private boolean tabEveryoneSelected = false;
    private View mTabYouIndicator;

    private View mTabEveryoneIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields; it must run before onCreateView, which uses cycleDataProvider
        // and appIconFetcher.
        DaggerInjector.inject(this);
    }

    public static AppDetailsFragment newInstance(int cycleId, int resolution, String packageName) {
        AppDetailsFragment retval = new AppDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("cycle_id", cycleId);
        args.putInt("resolution", resolution);
        args.putString("package_name", packageName);

        retval.setArguments(args);
        return retval;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int cycleId = getArguments().getInt("cycle_id");
        // Only 0 maps to Daily and every other value to Weekly, so 1 gives Weekly; a missing key
        // reads as 0 and gives Daily.
        CycleResolution resolution = getArguments().getInt("resolution") == 0 ? CycleResolution.Daily
                : CycleResolution.Weekly;

        InstalledAppData appData = cycleDataProvider.forInstalledPackage(getPackageName(), cycleId, resolution);
        View rootView = inflater.inflate(R.layout.frag_app_details, container, false);
        ViewUtil viewUtil = ViewUtil.create(rootView);

        TextView name = (TextView) viewUtil.getView(R.id.name);
        name.setText(appData.appName);

        ImageView icon = (ImageView) viewUtil.getView(R.id.icon);
        icon.setImageDrawable(appIconFetcher.fetch(appData.packageName));

        initTabs(viewUtil, cycleId, resolution);
        return rootView;
    }

    public void onSelected(Context context) {
        eventer.addEvent("app_page", ImmutableMap.of("package", getPackageName()));
        // The You flag becomes true only when Everyone is not the shown tab, so a later click on
        // You is ignored. mAppDetailsYouFragment is set only in initTabs, so this needs
        // onCreateView to have run first.
        tabYouSelected = !tabEveryoneSelected;
        mAppDetailsYouFragment.onSelected(context);
    }

    public void onUnselected() {
        // Clearing the flag lets the next setYouTab run again and re-place the You fragment even
        // if it was already showing.
        tabYouSelected = false;
    }

    private String getPackageName() {
        return getArguments().getString("package_name");
    }

    private void initTabs(final ViewUtil viewUtil, int cycleId, CycleResolution resolution) {
        // The resolution is passed on as it came, 0 for Daily, which the children read the same
        // way.
        mAppDetailsYouFragment = AppDetailsYouFragment.newInstance(cycleId, getArguments().getInt("resolution"), getPackageName());
        Megaphone megaphone = (Megaphone) viewUtil.getView(R.id.usage_stats_megaphone);
        mAppDetailsYouFragment.setMegaphone(megaphone);

        mAppDetailsEveryoneFragment = AppDetailsEveryoneFragment.newInstance(cycleId, getArguments().getInt("resolution"), getPackageName());

        ViewGroup youTabView = (ViewGroup) viewUtil.getView(R.id.tab_you);
        // Both listeners capture the same viewUtil, so each click restyles the views of this root
        // view.
        youTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setYouTab(viewUtil);
            }
        });
        mTabYouIndicator = viewUtil.getView(R.id.indicator_you);
        ViewGroup everyoneTabView = (ViewGroup) viewUtil.getView(R.id.tab_everyone);
        everyoneTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEveryoneTab(viewUtil);
            }
        });
        mTabEveryoneIndicator = viewUtil.getView(R.id.indicator_everyone);
        setYouTab(viewUtil);
    }

    private void setYouTab (ViewUtil viewUtil) {
        // Returns early when You is already selected, so repeated clicks neither recolor nor
        // replace the child fragment.
        if (!tabYouSelected) {
            tabYouSelected = true;
            tabEveryoneSelected = false;
            updateTabsColors(viewUtil,
                    R.color.app_details_tab_blue,
                    R.drawable.header_button_selector,
                    R.color.app_details_tab_indicator_blue,
                    R.color.app_details_tab_div_blue);
            mTabYouIndicator.setVisibility(View.VISIBLE);
            mTabEveryoneIndicator.setVisibility(View.INVISIBLE);
            placeFragment(mAppDetailsYouFragment);
        }
    }

    private void setEveryoneTab (ViewUtil viewUtil) {
        if (!tabEveryoneSelected) {
            tabYouSelected = false;
            tabEveryoneSelected = true;
            // Green resources replace the blue ones used by setYouTab; the bar, both buttons, both
            // indicators and the divider are recolored together.
            updateTabsColors(viewUtil,
                    R.color.app_details_tab_green,
                    R.drawable.header_button_selector_green,
                    R.color.app_details_tab_indicator_green,
                    R.color.app_details_tab_div_green);
            mTabYouIndicator.setVisibility(View.INVISIBLE);
            mTabEveryoneIndicator.setVisibility(View.VISIBLE);
            placeFragment(mAppDetailsEveryoneFragment);
        }
    }

    private void placeFragment(Fragment fragment) {
        // Uses the child fragment manager and replace, so the single container
        // R.id.app_details_content holds only the chosen tab's fragment.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.app_details_content, fragment)
                .commit();
    }

    private void updateTabsColors(ViewUtil viewUtil, int tabsBgColor, int tabButtonDrawable,
                                  int indicatorColor, int tabDivColor) {
        // Takes resource ids, not colors: the three color ids are resolved through getColor here,
        // and the drawable id is set as the background resource of both tab buttons.
        Resources res = getResources();
        View tabsView = viewUtil.getView(R.id.tabs);
        tabsView.setBackgroundColor(res.getColor(tabsBgColor));
        View youButton = viewUtil.getView(R.id.tab_you);
        youButton.setBackgroundResource(tabButtonDrawable);
        View youIndicator = viewUtil.getView(R.id.indicator_you);
        youIndicator.setBackgroundColor(res.getColor(indicatorColor));
        View everyoneButton = viewUtil.getView(R.id.tab_everyone);
        everyoneButton.setBackgroundResource(tabButtonDrawable);
        View everyoneIndicator = viewUtil.getView(R.id.indicator_everyone);
        everyoneIndicator.setBackgroundColor(res.getColor(indicatorColor));
        View everyoneIndicator1 = viewUtil.getView(R.id.indicator_everyone);
        everyoneIndicator1.setBackgroundColor(res.getColor(indicatorColor));
        View tabDiv = viewUtil.getView(R.id.app_details_tab_div);
        tabDiv.setBackgroundColor(res.getColor(tabDivColor));
    }
}
