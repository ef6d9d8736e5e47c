/*
 * Base for tab fragments with three empty hooks, for selection, deselection and return, that
 * subclasses may override.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseTabFragment extends Fragment {
    public void onSelected (Context context) {

    }

    public void onUnselected () {

    }

    public void onReturnToFragment() {

    }
}
