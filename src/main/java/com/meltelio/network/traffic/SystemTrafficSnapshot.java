/*
 * Holds one capture of system traffic: total mobile and non-mobile byte counts, plus per-process
 * tables. The constructors fill either one combined process table or four tables split by network
 * and by foreground/background, never both. In the six-argument form the combined table is empty;
 * in the two- and three-argument forms the four split fields are null. toString reports only the
 * combined table.
 */
package com.meltelio.network.traffic;

import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;

public class SystemTrafficSnapshot {

  private final ProcessTrafficSnapshot mobileProcessFgTrafficSnapshot;
  private final ProcessTrafficSnapshot mobileProcessBgTrafficSnapshot;
  private final ProcessTrafficSnapshot nonMobileProcessBgTrafficSnapshot;
  private final ProcessTrafficSnapshot nonMobileProcessFgTrafficSnapshot;
  private final ProcessTrafficSnapshot processTrafficSnapshot;
  private final TrafficSnapshot mobileTrafficSnapshot;
  private final TrafficSnapshot nonMobileTrafficSnapshot;

  /**
   * The process table is a new empty one and the four split fields are null, so only the system
   * totals carry data.
   */
  public SystemTrafficSnapshot(
      TrafficSnapshot mobileTrafficSnapshot,
      TrafficSnapshot nonMobileTrafficSnapshot) {
    this.mobileTrafficSnapshot = mobileTrafficSnapshot;
    this.nonMobileTrafficSnapshot = nonMobileTrafficSnapshot;
    this.processTrafficSnapshot = new ProcessTrafficSnapshot();
    mobileProcessBgTrafficSnapshot = null;
    nonMobileProcessBgTrafficSnapshot = null;
    nonMobileProcessFgTrafficSnapshot = null;
    mobileProcessFgTrafficSnapshot = null;
  }

  public SystemTrafficSnapshot(
    TrafficSnapshot mobileTrafficSnapshot,
    TrafficSnapshot nonMobileTrafficSnapshot,
    ProcessTrafficSnapshot processTrafficSnapshot) {

    this.mobileTrafficSnapshot = mobileTrafficSnapshot;
    this.nonMobileTrafficSnapshot = nonMobileTrafficSnapshot;
    // SystemTrafficDiffer uses this form for its diffs; the split fields stay null.
    this.processTrafficSnapshot = processTrafficSnapshot;
    mobileProcessBgTrafficSnapshot = null;
    nonMobileProcessBgTrafficSnapshot = null;
    nonMobileProcessFgTrafficSnapshot = null;
    mobileProcessFgTrafficSnapshot = null;

  }

  public SystemTrafficSnapshot(
    TrafficSnapshot mobileTrafficSnapshot,
    TrafficSnapshot nonMobileTrafficSnapshot,
    ProcessTrafficSnapshot mobileProcessFgTrafficSnapshot,
    ProcessTrafficSnapshot mobileProcessBgTrafficSnapshot,
    ProcessTrafficSnapshot nonMobileProcessFgTrafficSnapshot,
    ProcessTrafficSnapshot nonMobileProcessBgTrafficSnapshot
  ) {

    this.mobileTrafficSnapshot = mobileTrafficSnapshot;
    this.nonMobileTrafficSnapshot = nonMobileTrafficSnapshot;
    // The parameter order differs from the assignment order: mobile foreground is the third
    // argument and mobile background the fourth, so callers must follow the parameter list.
    this.mobileProcessBgTrafficSnapshot = mobileProcessBgTrafficSnapshot;
    this.mobileProcessFgTrafficSnapshot = mobileProcessFgTrafficSnapshot;
    this.nonMobileProcessBgTrafficSnapshot = nonMobileProcessBgTrafficSnapshot;
    this.nonMobileProcessFgTrafficSnapshot = nonMobileProcessFgTrafficSnapshot;
    // The combined table is left empty here, so getProcessTrafficSnapshot lists no processes and
    // toString prints only a zero total.
    this.processTrafficSnapshot = new ProcessTrafficSnapshot();
  }

  public TrafficSnapshot getMobileTrafficSnapshot() {
    return mobileTrafficSnapshot;
  }

  public TrafficSnapshot getNonMobileTrafficSnapshot() {
    return nonMobileTrafficSnapshot;
  }

  public ProcessTrafficSnapshot getProcessTrafficSnapshot() {
    return processTrafficSnapshot;
  }

  /**
   * Returns null unless the six-argument constructor was used; the same holds for the other three
   * split getters.
   */
  public ProcessTrafficSnapshot getMobileProcessFgTrafficSnapshot() {
    return mobileProcessFgTrafficSnapshot;
  }

  public ProcessTrafficSnapshot getMobileProcessBgTrafficSnapshot() {
    return mobileProcessBgTrafficSnapshot;
  }

  public ProcessTrafficSnapshot getNonMobileProcessBgTrafficSnapshot() {
    return nonMobileProcessBgTrafficSnapshot;
  }

  public ProcessTrafficSnapshot getNonMobileProcessFgTrafficSnapshot() {
    return nonMobileProcessFgTrafficSnapshot;
  }

  @Override
  public String toString() {
    long totalRxBytes = 0;
    long totalTxBytes = 0;
    StringBuilder result = new StringBuilder("System traffic statistics:\n");

    for (String p : processTrafficSnapshot.allProcessNames()) {
      // Entries whose isNull() is true are skipped and add nothing to the totals.
      if (!processTrafficSnapshot.get(p).isNull()) {
        totalRxBytes += processTrafficSnapshot.get(p).rxBytes;
        totalTxBytes += processTrafficSnapshot.get(p).txBytes;
        result.append("  " + p + ": " + processTrafficSnapshot.get(p) + "\n");
      }
    }

    // The total is summed from the listed entries, not taken from the system totals: processes
    // with rx 100 and rx 300 give a total rx of 400.
    result.append("  Total: " + new TrafficSnapshot(totalRxBytes, totalTxBytes) + "\n");
    return result.toString();
  }
}
