package com.meltelio.android.onavoid.gui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.onavoid.R;

/**
 * Base of the app's screens and dialogs: tracked like every BaseTrackedActivity, with the pop-up
 * menu of MenuController.
 */
public abstract class BaseActivity extends BaseTrackedActivity implements MenuController {

    private PopupWindow menu;
    private ViewGroup menuItems;

    /**
     * Defaults to the base analytics name. Subclasses may override it.
     */
    protected String friendlyNameForAnalytics() {
        return baseNameForAnalytics();
    }

    /**
     * The popup is built once, on first use. menu and menuItems are set together, so a non-null
     * menu means a non-null menuItems.
     */
    private ViewGroup menuItems() {
        if (menu == null) {
            menuItems = (ViewGroup) getLayoutInflater().inflate(R.layout.view_menu, null);
            // The last argument makes the popup focusable.
            menu = new PopupWindow(menuItems, getResources().getDimensionPixelSize(R.dimen.menu_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background lets a touch outside the menu close it.
            menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg));
        }
        return menuItems;
    }

    @Override
    public void clearMenu() {
        menuItems().removeAllViews();
    }

    @Override
    public void addMenuItem(String label, Object tag, View.OnClickListener listener, boolean enabled) {
        final TextView item = (TextView) getLayoutInflater().inflate(R.layout.view_menu_item, menuItems(), false);
        item.setText(label);
        item.setTag(tag);
        item.setOnClickListener(listener);
        item.setEnabled(enabled);
        menuItems().addView(item);
    }

    @Override
    public void showMenu(View anchor) {
        // Builds the popup if needed, so showing works even before any item was added.
        menuItems();
        menu.showAsDropDown(anchor);
    }

    @Override
    public void hideMenu() {
        // A menu that was never built has nothing to dismiss.
        if (menu != null) {
            menu.dismiss();
        }
    }
}
