package com.meltelio.android.onavoid.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.dialog.AboutDialog;
import com.meltelio.android.onavoid.gui.dialog.HelpDialog;
import com.meltelio.android.onavoid.gui.fragment.BaseTabFragment;
import com.meltelio.android.onavoid.gui.fragment.CycleFragment;
import com.meltelio.android.onavoid.gui.fragment.OverviewFragment;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import javax.inject.Inject;

/**
 * The main screen: the overview and cycle tabs in a pager under their tab strip, and the menu
 * (about, help, settings) behind the menu button. It is the MenuController its fragments use.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab indices double as pager positions and as indices into tabs, so they must stay 0 and 1 in
     * pager order.
     */
    private static final int TAB_OVERVIEW = 0;
    private static final int TAB_CYCLE = 1;

    @Inject CountSettings countSettings;

    private ViewPager pager;
    /**
     * Filled only by instantiateItem, never by getItem. An entry stays null until the pager has
     * attached that tab, which is why every use checks for null.
     */
    private final BaseTabFragment[] tabs = new BaseTabFragment[2];
    private int selectedTab = TAB_OVERVIEW;

    @Override
    protected String baseNameForAnalytics() {
        return "main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = getView(R.id.pager);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Tab clicks only move the pager. The selection change itself runs through onPageSelected,
        // so selectTab has a single entry point.
        getView(R.id.tab_overview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(TAB_OVERVIEW);
            }
        });
        getView(R.id.tab_cycle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(TAB_CYCLE);
            }
        });
        getView(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainMenu(view);
            }
        });
        // The strip is drawn once here for the initial tab, before any page change has arrived.
        updateTabStrip();

        // Users who come from an older version, not through the first-run screens, are welcomed
        // once.
        if (countSettings.shouldShowUpgradeWelcomeDialog().get()) {
            // The flag is cleared before the dialog starts, so a later re-creation of this screen
            // does not open it again.
            countSettings.shouldShowUpgradeWelcomeDialog().set(false);
            startActivity(new Intent(this, UpgradeWelcomeDialog.class));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the selected tab is told the user came back. The other tab hears nothing until it
        // is selected.
        if (tabs[selectedTab] != null) {
            tabs[selectedTab].onReturnToFragment();
        }
    }

    /**
     * The old tab is unselected before selectedTab moves, then the new tab gets this activity to
     * build its menu. Either call is skipped if that fragment is not attached yet.
     */
    private void selectTab(int position) {
        if (tabs[selectedTab] != null) {
            tabs[selectedTab].onUnselected();
        }
        selectedTab = position;
        updateTabStrip();
        if (tabs[position] != null) {
            tabs[position].onSelected(this);
        }
    }

    private void updateTabStrip() {
        getView(R.id.tab_overview).setBackgroundResource(
                selectedTab == TAB_OVERVIEW ? R.color.tab_select_bar : R.color.transparent);
        getView(R.id.tab_cycle).setBackgroundResource(
                selectedTab == TAB_CYCLE ? R.color.tab_select_bar : R.color.transparent);
    }

    /**
     * Each item carries the screen it opens as its tag.
     */
    private void showMainMenu(View anchor) {
        // The menu is cleared first so it holds only these three items, whatever a fragment added
        // earlier.
        clearMenu();
        addMenuItem(getString(R.string.menu_about), AboutDialog.class, menuItemListener, true);
        addMenuItem(getString(R.string.menu_help), HelpDialog.class, menuItemListener, true);
        addMenuItem(getString(R.string.menu_settings), SettingsActivity.class, menuItemListener, true);
        showMenu(anchor);
    }

    private final View.OnClickListener menuItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideMenu();
            // The tag must be a Class. Every item added in showMainMenu carries one, and any other
            // tag on an item using this listener would make the cast throw.
            startActivity(new Intent(MainActivity.this, (Class<?>) view.getTag()));
        }
    };

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than TAB_OVERVIEW yields the cycle tab.
            return position == TAB_OVERVIEW ? new OverviewFragment() : new CycleFragment();
        }

        /**
         * Keeps the fragment the pager shows, which after a re-creation is the restored one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            tabs[position] = (BaseTabFragment) super.instantiateItem(container, position);
            return tabs[position];
        }

        @Override
        public int getCount() {
            // The page count follows the array length. Adding a tab means growing tabs and
            // extending getItem together.
            return tabs.length;
        }
    }
}
