package com.meltelio.android.common.utils;

import android.os.Looper;

import com.google.common.base.Preconditions;
import com.meltelio.android.common.VersionInfo;

public class PerfUtils {
  /**
   * Check that the current runnable is not running on the UI thread.
   */
  public static void verifyThisIsABackgroundThread() {
    // Checked only in internal builds. Elsewhere a call from the wrong thread goes through
    // silently.
    if (VersionInfo.instance().isInternalBuild()) {
       Preconditions.checkState(Thread.currentThread() != Looper.getMainLooper().getThread(),
               "this shouldn't have been called on the main thread!");
    }
  }

  /**
   * Check that the current runnable is running on the UI thread.
   */
  public static void verifyThisIsTheMainThread() {
    if (VersionInfo.instance().isInternalBuild()) {
    Preconditions.checkState(Thread.currentThread() == Looper.getMainLooper().getThread(),
            "this should have been called on the main thread!");
    }
  }
}
