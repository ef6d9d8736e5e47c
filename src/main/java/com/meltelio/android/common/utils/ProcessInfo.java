/*
 * Immutable holder pairing a uid with a process name, both set once in the constructor.
 */
package com.meltelio.android.common.utils;

public class ProcessInfo {
  public final int uid;
  public final String processName;

  public ProcessInfo(int uid, String processName) {
    this.uid = uid;
    this.processName = processName;
  }
}
