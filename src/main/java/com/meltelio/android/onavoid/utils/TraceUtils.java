/*
 * Builds per-call trace labels by suffixing a name with process id, thread id and a random number
 * below 10000.
 */
package com.meltelio.android.onavoid.utils;

import android.os.Process;

import java.util.Random;

public class TraceUtils {
    public static Random r = new Random();

    public static String getTraceName(String realName) {
        return String.format("%s_pid%s_tid%s_r%s", realName, Process.myPid(), Process.myTid(), r.nextInt(10000));
    }
}
