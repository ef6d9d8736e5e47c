package com.meltelio.android.onavoid.gui.activity;

import android.view.View;

/**
 * A pop-up menu that a screen offers to its fragments and dialogs: clear it, add items, then show
 * it under an anchor view. Each item carries a tag that its click listener reads back.
 */
public interface MenuController {

    void clearMenu();

    void addMenuItem(String label, Object tag, View.OnClickListener listener, boolean enabled);

    void showMenu(View anchor);

    /**
     * Item listeners call this before acting on a click, as MainActivity does.
     */
    void hideMenu();
}
