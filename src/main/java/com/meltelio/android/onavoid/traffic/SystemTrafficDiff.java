/*
 * Holds traffic totals as public, mutable fields: one TrafficSnapshot each for mobile and Wi-Fi,
 * and nine ProcessTrafficSnapshot maps keyed by process name, split by network and by further
 * categories. Nothing here computes or checks the values; callers fill and read the fields
 * directly. The shorter constructors chain into the full one and supply zero totals and empty
 * maps.
 */
package com.meltelio.android.onavoid.traffic;

public class SystemTrafficDiff {
    public TrafficSnapshot totalMobileTraffic;
    public TrafficSnapshot totalWifiTraffic;
    public ProcessTrafficSnapshot totalProcessMobileTraffic;
    public ProcessTrafficSnapshot totalProcessWifiTraffic;
    public ProcessTrafficSnapshot totalProcessForegroundTraffic;
    public ProcessTrafficSnapshot totalProcessBackgroundTraffic;
    public ProcessTrafficSnapshot totalProcessEmptyTraffic;
    public ProcessTrafficSnapshot totalProcessPerceptibleTraffic;
    public ProcessTrafficSnapshot totalProcessServiceTraffic;
    public ProcessTrafficSnapshot totalProcessVisibleTraffic;
    public ProcessTrafficSnapshot totalProcessOtherTraffic;
    
    public SystemTrafficDiff() {
        // Both totals start at the shared TrafficSnapshot.ZERO. TrafficSnapshot fields are final,
        // so reassigning a total here never alters ZERO.
        this(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
    }
    
    public SystemTrafficDiff(TrafficSnapshot totalMobileTraffic,
                             TrafficSnapshot totalWifiTraffic) {
        // Each map is a separate new instance, so writing to one category never shows up in
        // another category or in a different SystemTrafficDiff.
        this(totalMobileTraffic, totalWifiTraffic,
                new ProcessTrafficSnapshot(), new ProcessTrafficSnapshot(),
                new ProcessTrafficSnapshot(), new ProcessTrafficSnapshot(),
                new ProcessTrafficSnapshot(), new ProcessTrafficSnapshot(),
                new ProcessTrafficSnapshot(), new ProcessTrafficSnapshot(),
                new ProcessTrafficSnapshot());
    }
    
    /**
     * Maps are stored as passed, not copied, so changes made through the caller's references show
     * up here and the other way round. Null arguments are stored as is.
     */
    public SystemTrafficDiff(TrafficSnapshot totalMobileTraffic,
                             TrafficSnapshot totalWifiTraffic,
                             ProcessTrafficSnapshot totalProcessMobileTraffic,
                             ProcessTrafficSnapshot totalProcessWifiTraffic,
                             ProcessTrafficSnapshot totalProcessForegroundTraffic,
                             ProcessTrafficSnapshot totalProcessBackgroundTraffic,
                             ProcessTrafficSnapshot totalProcessEmptyTraffic,
                             ProcessTrafficSnapshot totalProcessPerceptibleTraffic,
                             ProcessTrafficSnapshot totalProcessServiceTraffic,
                             ProcessTrafficSnapshot totalProcessVisibleTraffic,
                             ProcessTrafficSnapshot totalProcessOtherTraffic) {
        this.totalMobileTraffic = totalMobileTraffic;
        this.totalWifiTraffic = totalWifiTraffic;
        this.totalProcessMobileTraffic = totalProcessMobileTraffic;
        this.totalProcessWifiTraffic = totalProcessWifiTraffic;
        this.totalProcessForegroundTraffic = totalProcessForegroundTraffic;
        this.totalProcessBackgroundTraffic = totalProcessBackgroundTraffic;
        this.totalProcessEmptyTraffic = totalProcessEmptyTraffic;
        this.totalProcessPerceptibleTraffic = totalProcessPerceptibleTraffic;
        this.totalProcessServiceTraffic = totalProcessServiceTraffic;
        this.totalProcessVisibleTraffic = totalProcessVisibleTraffic;
        this.totalProcessOtherTraffic = totalProcessOtherTraffic;
    }
}
