/*
 * Keeps a fixed registry of process entries tracked without a real app behind them. A static block
 * adds the single video entry once, at class load.
 */
package com.meltelio.android.onavoid.utils;

import com.meltelio.android.common.utils.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes such as video that are tracked under a hard-coded UID.
 */
public class HardCodedProcesses {


    private static List<ProcessInfo> processes = new ArrayList<ProcessInfo>();

    public static final String VIDEO_PROCESS_NAME = "com.meltelio.hardcoded.video";
    public static final int VIDEO_UID = 1013;
    static {
        processes.add(new ProcessInfo(VIDEO_UID, VIDEO_PROCESS_NAME));
    }


    public static List<ProcessInfo> getProcesses() {
        // Returns the shared list itself, so any change a caller makes is seen by every other
        // caller.
        return processes;
    }


}
