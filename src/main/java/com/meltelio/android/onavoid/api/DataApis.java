package com.meltelio.android.onavoid.api;

import android.graphics.drawable.Drawable;

import org.joda.time.DateTime;
import org.joda.time.ReadablePeriod;

/**
 * What the screens ask for: overview, cycle, app and app guide data. RealDataApis computes it
 * from the stored plan and the traffic tables; FakeDataApis makes it up.
 */
public interface DataApis {

    /**
     * 1024*1024 = 1,048,576 bytes. It is declared long so products with it are computed in long
     * arithmetic.
     */
    public final static long BYTES_IN_MB=1024*1024;

    public Drawable fetchIconForPackage(final String packageName);

    public OverviewData dataForOverview();

    public CycleData dataForCycle(int relativeCycleId, CycleResolution resolution);

    /**
     * Returns whatever range the cycle provider reports after storing the new bounds.
     */
    public CycleRange setCustomCycleRange(DateTime start, DateTime end);

    public CycleRange getCustomCycleRange();

    public boolean isPackageInstalled(final String packageName);

    public AppGuideData dataForAppGuide(AppGuideData.Category category, AppGuideData.Scope scope);

    public InstalledAppData dataForInstalledApp(String packageName, int relativeCycleId, CycleResolution resolution);

    public UninstalledAppData dataForUninstalledApp(String packageName);

    public ReadablePeriod getCurrentCyclePeriod();

    public final static int PLACEHOLDER_INT=666;
}
