package com.meltelio.utils.process;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.meltelio.utils.ProcessWithOom;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Finds the foreground apps from /proc, which also works where the activity manager lists only the
 * caller's own processes.
 */
public class ProcessUtils {
  private static final int FOREGROUND_OOM_SCORE_ADJ = 0;

  @Inject
  public ProcessUtils() {
  }

  /** The app processes (names with a package dot) that the kernel scores as foreground. */
  public Set<ProcessWithOom> getForegroundPackages() {
    Set<ProcessWithOom> result = new HashSet<ProcessWithOom>();
    File[] processDirs = new File("/proc").listFiles();
    if (processDirs == null) {
      return result;
    }
    for (File dir : processDirs) {
      if (!dir.getName().matches("\\d+")) {
        continue;
      }
      try {
        int oomScoreAdj = Integer.parseInt(
            Files.toString(new File(dir, "oom_score_adj"), Charsets.UTF_8).trim());
        String cmdline = Files.toString(new File(dir, "cmdline"), Charsets.UTF_8);
        int end = cmdline.indexOf('\0');
        String name = end >= 0 ? cmdline.substring(0, end) : cmdline.trim();
        if (oomScoreAdj == FOREGROUND_OOM_SCORE_ADJ && name.contains(".") && !name.startsWith("/")) {
          result.add(new ProcessWithOom(name, oomScoreAdj));
        }
      } catch (IOException | NumberFormatException e) {
        // The process ended or its files are not readable.
      }
    }
    return result;
  }
}
