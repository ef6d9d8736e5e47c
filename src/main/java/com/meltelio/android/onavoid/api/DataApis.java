package com.meltelio.android.onavoid.api;

import android.graphics.drawable.Drawable;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.utils.AppProfileUtils;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.ReadablePeriod;

/**
 * Facade that delegates to the injected providers and logs around the slower calls.
 */
public class DataApis {

    private final OverviewDataProvider overviewDataProvider;
    private final CycleDataProvider cycleDataProvider;
    private final AppGuideProvider appGuideProvider;
    private final AppIconFetcher appIconFetcher;
    private AppProfileUtils appProfileUtils;

    @Inject
    public DataApis(OverviewDataProvider overviewDataProvider, CycleDataProvider cycleDataProvider, AppGuideProvider appGuideProvider, AppProfileUtils appProfileUtils, AppIconFetcher appIconFetcher) {
        this.overviewDataProvider = overviewDataProvider;
        this.cycleDataProvider = cycleDataProvider;
        this.appGuideProvider = appGuideProvider;
        this.appProfileUtils = appProfileUtils;
        this.appIconFetcher = appIconFetcher;
    }

    public Drawable fetchIconForPackage(final String packageName) {
        return appIconFetcher.fetch(packageName);
    }

    /**
     * 1024*1024 = 1,048,576 bytes. It is declared long so products with it are computed in long
     * arithmetic.
     */
    public final static long BYTES_IN_MB=1024*1024;

    public CycleData dataForCycle(int relativeCycleId, CycleResolution resolution) {
        Logger.d("started");
        CycleData res= cycleDataProvider.forCycle(relativeCycleId, resolution);
        Logger.d("finished");
        return  res;
    }

    /**
     * Returns whatever range the cycle provider reports after storing the new bounds.
     */
    public CycleRange setCustomCycleRange(DateTime start, DateTime end) {
        return cycleDataProvider.setCustomCycleRange(start, end);
    }

    public boolean isPackageInstalled(final String packageName) {
        Logger.d("started");
        // True only when package info can be found for this name on the device.
        boolean res= appProfileUtils.packageInfo(packageName).isPresent();
        Logger.d("finished");
        return  res;
    }

    public InstalledAppData dataForInstalledApp(String packageName, int relativeCycleId, CycleResolution resolution) {
        Logger.d("started");
        InstalledAppData res= cycleDataProvider.forInstalledPackage(packageName, relativeCycleId, resolution);
        Logger.d("finished");
        return res;
    }

    public CycleRange getCustomCycleRange() {
        return cycleDataProvider.getCustomCycleRange();
    }

    public ReadablePeriod getCurrentCyclePeriod() {
        return cycleDataProvider.getCurrentCyclePeriod();
    }

    public final static int PLACEHOLDER_INT=666;
}
