package com.meltelio.android.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The installed packages and the running processes, with how important each is to the user.
 */
public class ProcessUtils {
  private final Context context;

  /**
   * Coarse levels of RunningAppProcessInfo.importance, from most to least important.
   */
  public static enum ProcessImportance {
    Foreground, Visible, Perceptible, Service, Background, Empty, Unknown;

    static ProcessImportance from(int importance) {
      // Lower values are more important. The checks run from the top down, and the first bound the
      // value does not exceed decides, so a foreground service counts as Foreground.
      if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
        return Foreground;
      } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
        return Visible;
      } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
        return Perceptible;
      } else if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
        return Service;
      } else if (importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
        return Background;
      } else if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
        return Empty;
      }
      // Values past IMPORTANCE_EMPTY, such as a process that is gone.
      return Unknown;
    }

    /** Running without anything the user sees or notices. */
    public boolean isBackground() {
      // Foreground, Visible, Perceptible and Unknown are not background.
      return this == Service || this == Background || this == Empty;
    }
  }

  @Inject
  public ProcessUtils(Context context) {
    this.context = context;
  }

  public Set<String> getInstalledPackageNames() {
    Set<String> names = new HashSet<String>();
    // Flags 0 ask only for the basic package info.
    for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
      names.add(info.packageName);
    }
    return names;
  }

  public boolean isPackageInstalled(String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public List<ProcessInfo> getRunningAppProcessInfos() {
    List<ProcessInfo> result = new ArrayList<ProcessInfo>();
    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses()) {
      result.add(new ProcessInfo(info.uid, info.processName));
    }
    return result;
  }

  /** By process name; a process that is not running maps to Unknown. */
  public Map<String, ProcessImportance> getProcessImportanceMap() {
    // Only get is overridden, so containsKey, entrySet and the other views see just the running
    // processes. The anonymous class also keeps a reference to this ProcessUtils and its Context.
    Map<String, ProcessImportance> result = new HashMap<String, ProcessImportance>() {
      @Override
      public ProcessImportance get(Object key) {
        ProcessImportance importance = super.get(key);
        return importance == null ? ProcessImportance.Unknown : importance;
      }
    };
    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses()) {
      result.put(info.processName, ProcessImportance.from(info.importance));
    }
    return result;
  }

  /** The packages of the processes in the foreground. */
  public Set<String> getForegroundPackageNames() {
    Set<String> result = new HashSet<String>();
    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses()) {
      // A process can host several packages, and pkgList may be null.
      if (ProcessImportance.from(info.importance) == ProcessImportance.Foreground && info.pkgList != null) {
        Collections.addAll(result, info.pkgList);
      }
    }
    return result;
  }

  /** The names of the processes the user sees, the most important first. */
  public List<String> getForegroundAppNamesByImportance() {
    // Copied, so the sort never touches the system's list, which may also be the immutable empty
    // list.
    List<ActivityManager.RunningAppProcessInfo> infos =
        new ArrayList<ActivityManager.RunningAppProcessInfo>(runningAppProcesses());
    Collections.sort(infos, new Comparator<ActivityManager.RunningAppProcessInfo>() {
      @Override
      public int compare(ActivityManager.RunningAppProcessInfo a, ActivityManager.RunningAppProcessInfo b) {
        // Importance values are small and non-negative, so the subtraction cannot overflow. The
        // sort is stable, so equal importances keep the system's order.
        return a.importance - b.importance;
      }
    });
    List<String> names = new ArrayList<String>();
    for (ActivityManager.RunningAppProcessInfo info : infos) {
      ProcessImportance importance = ProcessImportance.from(info.importance);
      if (importance == ProcessImportance.Foreground || importance == ProcessImportance.Visible) {
        names.add(info.processName);
      }
    }
    return names;
  }

  private List<ActivityManager.RunningAppProcessInfo> runningAppProcesses() {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
    // getRunningAppProcesses can return null. Callers here always get a list.
    return infos == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : infos;
  }
}
