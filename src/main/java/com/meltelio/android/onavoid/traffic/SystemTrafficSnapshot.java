/*
 * Pairs one reading of mobile and Wi-Fi byte counters with an optional per-process breakdown, all
 * held in final fields. toString lists each process along with a total computed from the process
 * entries, and equals compares all three parts.
 */
package com.meltelio.android.onavoid.traffic;

public class SystemTrafficSnapshot {

    private final TrafficSnapshot mobileTrafficSnapshot;
    private final TrafficSnapshot wifiTrafficSnapshot;
    private final ProcessTrafficSnapshot processTrafficSnapshot;

    public SystemTrafficSnapshot(TrafficSnapshot mobileTrafficSnapshot, TrafficSnapshot wifiTrafficSnapshot){
        this.mobileTrafficSnapshot = mobileTrafficSnapshot;
        this.wifiTrafficSnapshot = wifiTrafficSnapshot;
        // This two-argument form gets an empty process map, so toString then prints only "Total:
        // rx: 0, tx: 0".
        this.processTrafficSnapshot = new ProcessTrafficSnapshot();
    }

    public SystemTrafficSnapshot(TrafficSnapshot mobileTrafficSnapshot, TrafficSnapshot wifiTrafficSnapshot, ProcessTrafficSnapshot processTrafficSnapshot){
        this.mobileTrafficSnapshot = mobileTrafficSnapshot;
        this.wifiTrafficSnapshot = wifiTrafficSnapshot;
        this.processTrafficSnapshot = processTrafficSnapshot;
    }

    public TrafficSnapshot getMobileTrafficSnapshot() {
        return mobileTrafficSnapshot;
    }

    public TrafficSnapshot getWifiTrafficSnapshot() {
        return wifiTrafficSnapshot;
    }

    public ProcessTrafficSnapshot getProcessTrafficSnapshot() {
        return processTrafficSnapshot;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("System traffic statistics:\n");
        long totalRxBytes = 0;
        long totalTxBytes = 0;
        for (String processName : processTrafficSnapshot.allProcessNames()) {
            // Entries equal to (-1, -1) are skipped in both the listing and the total. Example: A
            // (rx 100, tx 20), B (-1, -1) and C (rx 5, tx 0) print A and C with a total of rx 105,
            // tx 20.
            if(!processTrafficSnapshot.get(processName).isNull()) {
                totalRxBytes += processTrafficSnapshot.get(processName).rxBytes;
                totalTxBytes += processTrafficSnapshot.get(processName).txBytes;
                result.append("  "+processName+": "+processTrafficSnapshot.get(processName)+"\n");
            }
        }
        // The total is built only from process entries, not from the mobile or Wi-Fi fields.
        result.append("  Total: "+new TrafficSnapshot(totalRxBytes, totalTxBytes)+"\n");
        return result.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Comparing exact classes means a subclass instance never equals an instance of this
        // class, even with the same fields.
        if(obj != null && obj.getClass() == getClass()) {
            SystemTrafficSnapshot other = (SystemTrafficSnapshot) obj;
            if (other.mobileTrafficSnapshot.equals(mobileTrafficSnapshot)
                    && other.wifiTrafficSnapshot.equals(wifiTrafficSnapshot)
                    && other.processTrafficSnapshot.equals(processTrafficSnapshot)) {
                equal = true;
            }
        }
        return equal;
    }
}
