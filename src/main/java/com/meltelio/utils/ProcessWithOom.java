package com.meltelio.utils;

/**
 * A running process and the score the kernel's low-memory killer gives it (oom_score_adj); 0 is
 * the app in the foreground.
 */
public class ProcessWithOom {
  public final String name;
  public final int oomScoreAdj;

  public ProcessWithOom(String name, int oomScoreAdj) {
    this.name = name;
    this.oomScoreAdj = oomScoreAdj;
  }

  public static boolean checkIfAppNameIsInIterable(Iterable<ProcessWithOom> processes, String appName) {
    for (ProcessWithOom process : processes) {
      if (process.name.equals(appName)) {
        return true;
      }
    }
    return false;
  }
}
