/*
 * Abstract screen adapter that returns a list of per-app profile adapters, one
 * AppProfileScreenAdapterInterface for each entry the screen shows.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;

import java.util.List;

public abstract class AppWatchScreenAdapterInterface extends ScreenAdapterInterface {
    protected AppWatchScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    public abstract List<AppProfileScreenAdapterInterface> getAppProfiles();
}
