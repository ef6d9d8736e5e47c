package com.meltelio.android.onavoid.gui.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.meltelio.android.onavoid.gui.OptionsMenuHelper;

/**
 * A tracked screen of the older version with its options menu: settings and feedback.
 */
public abstract class ActivityWithOptionsMenu extends TrackedBaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new OptionsMenuHelper(this).addButtons(menu);
        // True so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new OptionsMenuHelper(this).onOptionsItemSelected(item);
        // Every item counts as handled, whatever the helper did with it.
        return true;
    }
}
