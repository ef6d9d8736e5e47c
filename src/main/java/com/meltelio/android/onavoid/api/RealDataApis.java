/*
 * Production DataApis that forwards each call to one of five injected collaborators: the overview,
 * cycle and app guide providers, AppProfileUtils and the icon fetcher. Six methods wrap their
 * single delegate call in started and finished debug logs, while the icon, custom cycle range and
 * cycle period calls forward without logging. Nothing is cached here, so every call reaches its
 * collaborator.
 */
package com.meltelio.android.onavoid.api;

import android.graphics.drawable.Drawable;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.utils.AppProfileUtils;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.ReadablePeriod;

public class RealDataApis implements DataApis {
    /**
     * 1024 << 10 is 1024 × 1024, which is 1,048,576 bytes.
     */
    public static final long BYTES_IN_MB = 1024 << 10;
    public static final int PLACEHOLDER_INT = 666;
    private final OverviewDataProvider overviewDataProvider;
    private final CycleDataProvider cycleDataProvider;
    private final AppGuideProvider appGuideProvider;
    private AppProfileUtils appProfileUtils;
    private final AppIconFetcher appIconFetcher;

    /**
     * Constructed by RealDataApis$$InjectAdapter, which passes the five bindings in this parameter
     * order.
     */
    @Inject
    public RealDataApis(OverviewDataProvider overviewDataProvider,
                        CycleDataProvider cycleDataProvider,
                        AppGuideProvider appGuideProvider,
                        AppProfileUtils appProfileUtils,
                        AppIconFetcher appIconFetcher) {
        this.overviewDataProvider = overviewDataProvider;
        this.cycleDataProvider = cycleDataProvider;
        this.appGuideProvider = appGuideProvider;
        this.appProfileUtils = appProfileUtils;
        this.appIconFetcher = appIconFetcher;
    }

    @Override
    public Drawable fetchIconForPackage(String packageName) {
        return appIconFetcher.fetch(packageName);
    }

    @Override
    public OverviewData dataForOverview() {
        Logger.d("started");

        OverviewData result = overviewDataProvider.get();

        Logger.d("finished");

        return result;
    }

    @Override
    public CycleData dataForCycle(int cycleId, CycleResolution resolution) {
        Logger.d("started");

        // Cycle selection, including any handling of cycleId 0, is left to cycleDataProvider.
        CycleData result = cycleDataProvider.forCycle(cycleId, resolution);

        Logger.d("finished");

        return result;
    }

    @Override public CycleRange setCustomCycleRange(DateTime from, DateTime to) {
        return cycleDataProvider.setCustomCycleRange(from, to);
    }

    @Override public CycleRange getCustomCycleRange () {
        return cycleDataProvider.getCustomCycleRange();
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        Logger.d("started");

        // A package counts as installed when packageInfo returns a present Optional; an absent one
        // gives false.
        boolean result = appProfileUtils.packageInfo(packageName).isPresent();

        Logger.d("finished");

        return result;
    }

    @Override
    public AppGuideData dataForAppGuide(AppGuideData.Category category, AppGuideData.Scope scope) {
        Logger.d("started");

        AppGuideData result = appGuideProvider.forCategoryAndScope(category, scope);

        Logger.d("finished");

        return result;
    }

    @Override
    public InstalledAppData dataForInstalledApp(String packageName, int cycleId, CycleResolution resolution) {
        Logger.d("started");

        // Installed-app figures come from the cycle provider, while uninstalled apps go to
        // appGuideProvider.
        InstalledAppData result = cycleDataProvider.forInstalledPackage(packageName, cycleId, resolution);

        Logger.d("finished");

        return result;
    }

    @Override
    public UninstalledAppData dataForUninstalledApp(String packageName) {
        Logger.d("started");

        UninstalledAppData result = appGuideProvider.forUninstalledApp(packageName);

        Logger.d("finished");

        return result;
    }

    @Override public ReadablePeriod getCurrentCyclePeriod() {
        return cycleDataProvider.getCurrentCyclePeriod();
    }
}
