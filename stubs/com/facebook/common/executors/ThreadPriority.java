package com.facebook.common.executors;

import android.os.Process;

/**
 * Stand-in for the maker's thread priority levels (no registry serves it), each with the Android
 * thread priority it stands for.
 */
public enum ThreadPriority {
    NORMAL(Process.THREAD_PRIORITY_DEFAULT);

    private final int mAndroidThreadPriority;

    ThreadPriority(int androidThreadPriority) {
        mAndroidThreadPriority = androidThreadPriority;
    }

    public int getAndroidThreadPriority() {
        return mAndroidThreadPriority;
    }
}
