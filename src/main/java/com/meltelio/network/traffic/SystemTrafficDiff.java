/*
 * Holds the running traffic totals for one logging period: system-wide mobile and non-mobile byte
 * counts, plus four per-process tables split by network and by foreground or background. The
 * fields are public and mutable. TrafficLogger replaces the two system totals and adds into the
 * process tables as each diff arrives.
 */
package com.meltelio.network.traffic;

import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;

public class SystemTrafficDiff {
    public TrafficSnapshot totalMobileTraffic;
    public TrafficSnapshot totalNonMobileTraffic;
    public ProcessTrafficSnapshot totalProcessMobileTraffic;
    public ProcessTrafficSnapshot totalProcessNonMobileTraffic;

    public ProcessTrafficSnapshot totalProcessForegroundTraffic;
    public ProcessTrafficSnapshot totalProcessBackgroundTraffic;

    /**
     * Starts with both system totals at TrafficSnapshot.ZERO.
     */
    public SystemTrafficDiff() {
        this(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
    }

    public SystemTrafficDiff(TrafficSnapshot totalMobileTraffic,
                             TrafficSnapshot totalNonMobileTraffic) {
        // Each process table gets its own new ProcessTrafficSnapshot, so adding into one table
        // never changes another.
        this(totalMobileTraffic,
             totalNonMobileTraffic,
             new ProcessTrafficSnapshot(),
             new ProcessTrafficSnapshot(),
             new ProcessTrafficSnapshot(),
             new ProcessTrafficSnapshot());
    }

    public SystemTrafficDiff(TrafficSnapshot totalMobileTraffic,
                             TrafficSnapshot totalNonMobileTraffic,
                             ProcessTrafficSnapshot totalProcessMobileTraffic,
                             ProcessTrafficSnapshot totalProcessNonMobileTraffic,
                             ProcessTrafficSnapshot totalProcessForegroundTraffic,
                             ProcessTrafficSnapshot totalProcessBackgroundTraffic) {
        // Stores the given objects as they are, so a caller that keeps a reference to one shares
        // any later changes with this instance.
        this.totalMobileTraffic = totalMobileTraffic;
        this.totalNonMobileTraffic = totalNonMobileTraffic;
        this.totalProcessMobileTraffic = totalProcessMobileTraffic;
        this.totalProcessNonMobileTraffic = totalProcessNonMobileTraffic;
        this.totalProcessForegroundTraffic = totalProcessForegroundTraffic;
        this.totalProcessBackgroundTraffic = totalProcessBackgroundTraffic;
    }
}
