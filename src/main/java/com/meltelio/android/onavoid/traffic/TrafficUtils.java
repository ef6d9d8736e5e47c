/*
 * Reads byte counters from the platform: mobile and Wi-Fi totals from TrafficStats and, when
 * asked, per-process counts for running processes plus HardCodedProcesses. Per-process counts are
 * read by uid. They come from /proc/uid_stat files on Android 4.3 and later, or from TrafficStats
 * on earlier versions. Processes with no traffic are left out of the result.
 */
package com.meltelio.android.onavoid.traffic;

import android.net.TrafficStats;
import android.os.Build;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.meltelio.android.common.utils.ProcessInfo;
import com.meltelio.android.onavoid.utils.HardCodedProcesses;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class TrafficUtils {

    public enum TypeOfTraffic {
        RX, TX
    }
    
    @Inject 
    public TrafficUtils(){}
    
    public SystemTrafficSnapshot getSystemTrafficStats(Iterable<ProcessInfo> runningAppProcessInfos) {
        return new SystemTrafficSnapshot(getMobileTrafficSnapshot(),
                                            getWifiTrafficSnapshot(),
                                            getProcessTrafficSnapshot(runningAppProcessInfos));
    }

    public SystemTrafficSnapshot getGlobalTrafficStats() {
        return new SystemTrafficSnapshot(getMobileTrafficSnapshot(), getWifiTrafficSnapshot());
    }

    private ProcessTrafficSnapshot getProcessTrafficSnapshot(Iterable<ProcessInfo> runningAppProcessInfos) {
        ProcessTrafficSnapshot result = new ProcessTrafficSnapshot();
        for(ProcessInfo processInfo : runningAppProcessInfos) {
            addTrafficForProcess(result, processInfo);
        }

        // Hard-coded processes are read after the running ones, so a name present in both keeps
        // the hard-coded reading.
        for(ProcessInfo processInfo : HardCodedProcesses.getProcesses()) {
            addTrafficForProcess(result, processInfo);
        }
        return result;
    }
    
    private static void addTrafficForProcess(ProcessTrafficSnapshot result, ProcessInfo processInfo) {
        long rxBytes = getBytesForProcess(processInfo, true);
        long txBytes = getBytesForProcess(processInfo, false);
        // TrafficStats reports -1 for an unsupported uid, so a pair of -1 readings sums to -2 and
        // the process is dropped, as is one with zero bytes.
        if (rxBytes + txBytes > 0) {
            result.put(processInfo.processName, new TrafficSnapshot(rxBytes, txBytes));
        }
    }

    private static long getBytesForProcess(ProcessInfo processInfo, boolean rx) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? getBytesForProcessWorkaround(processInfo, rx) : 
                      rx ? TrafficStats.getUidRxBytes(processInfo.uid) : TrafficStats.getUidTxBytes(processInfo.uid);
    }
    
    private static long getBytesForProcessWorkaround(ProcessInfo processInfo, boolean rx) {
        String filenameSuffix = rx ? "tcp_rcv" : "tcp_snd";

        // Example: receive bytes for uid 10050 are read from /proc/uid_stat/10050/tcp_rcv.
        String filename = "/proc/uid_stat/" + processInfo.uid + "/" + filenameSuffix;
        File uidFile = new File(filename);
        try {
            String line = Files.readFirstLine(uidFile, Charsets.UTF_8);
            // A null or empty first line falls through to 0. Any other non-numeric text, including
            // surrounding spaces, makes parseLong throw and also ends at 0.
            if(line != null && !line.isEmpty()) {
                return Long.parseLong(line);
            }
        } catch (IOException | NumberFormatException e) {
            // Missing or unreadable file, or contents that are not a number:
            // eat the exception and return 0
        }
        return 0;
    }

    private static TrafficSnapshot getMobileTrafficSnapshot() {
        long rx = TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getMobileTxBytes();
        return new TrafficSnapshot(rx, tx);
    }

    private static TrafficSnapshot getWifiTrafficSnapshot() {
        // Wi-Fi is taken as everything not counted as mobile: for example, total rx 1000 with
        // mobile rx 300 gives Wi-Fi rx 700.
        long rx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        long tx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        return new TrafficSnapshot(rx, tx);
    }
}
