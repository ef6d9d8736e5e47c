package com.meltelio.android.onavoid;

import com.facebook.common.build.config.BuildConfig;
import com.meltelio.android.common.ACRAHelper;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.MeltelioBaseApplication;

import dagger.ObjectGraph;

/**
 * The app's Application: crash reporting first, then the constants and the Dagger graph, then
 * the parts that run in the background.
 */
public class CountApplication extends MeltelioBaseApplication {

    @Override
    public void onCreate() {
        ACRAHelper.init(this, isInternalBuild(), AppConsts.FLYTRAP_FACEBOOK_APP_ID, AppConsts.APP_NAME);
        super.onCreate();
    }

    @Override
    protected void initFirst() {
        com.meltelio.android.common.AppConsts.setInstance(new AppConsts());
        ObjectGraph graph = ObjectGraph.create(
                new com.meltelio.android.onavoid.gui.GuiModule(),
                new com.meltelio.android.common.CommonModule(this, new com.meltelio.android.onavoid.utils.CountEventsFilter()),
                new com.meltelio.android.onavoid.traffic.TrafficModule(),
                new CountModule(this));
        DaggerInjector.setGraph(graph);
        graph.injectStatics();
        DaggerInjector.inject(this);
    }

    @Override
    protected void initLast() {
    }

    @Override
    protected boolean isInternalBuild() {
        return BuildConfig.INTERNAL;
    }

    @Override
    protected boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }
}
