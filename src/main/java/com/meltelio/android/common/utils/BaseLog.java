package com.meltelio.android.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;

/**
 * Writes to the Android log under the calling class's name, with the calling method and the
 * process name in front of each message. A priority is written only when shouldLog allows it.
 * After updateLogFileName the lines also go to a file of the activity's files directory.
 */
public abstract class BaseLog implements LogInterface {
  /**
   * Static and shared by every log; empty until updateProcessName runs, so lines start with "[] ".
   */
  private static String processName = "";
  private static Optional<BufferedLog> fileLog = Optional.absent();

  public static void updateProcessName(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null || am.getRunningAppProcesses() == null) {
      return;
    }
    // When no entry matches this pid, the previous name stays.
    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
      if (info.pid == Process.myPid()) {
        processName = info.processName;
      }
    }
  }

  /**
   * Synchronized like writeToFile, so a file swap never falls in the middle of a write.
   */
  public static synchronized void updateLogFileName(Activity activity) {
    fileLog = Optional.of(new BufferedLog(
        new File(activity.getFilesDir(), "log_" + activity.getClass().getSimpleName()).getPath()));
  }

  @Override
  public void d(String message) {
    log(Log.DEBUG, message, null);
  }

  @Override
  public void dfmt(String format, Object... args) {
    // The fmt variants check first so a suppressed message costs no String.format; log checks
    // again.
    if (shouldLog(Log.DEBUG)) {
      log(Log.DEBUG, String.format(format, args), null);
    }
  }

  @Override
  public void i(String message) {
    log(Log.INFO, message, null);
  }

  @Override
  public void ifmt(String format, Object... args) {
    if (shouldLog(Log.INFO)) {
      log(Log.INFO, String.format(format, args), null);
    }
  }

  @Override
  public void w(String message, Throwable tr) {
    log(Log.WARN, message, tr);
  }

  @Override
  public void w(String message) {
    log(Log.WARN, message, null);
  }

  @Override
  public void wfmt(String format, Object... args) {
    if (shouldLog(Log.WARN)) {
      log(Log.WARN, String.format(format, args), null);
    }
  }

  @Override
  public void e(Throwable tr) {
    log(Log.ERROR, "", tr);
  }

  @Override
  public void e(Throwable tr, String message) {
    log(Log.ERROR, message, tr);
  }

  @Override
  public void efmt(Throwable tr, String format, Object... args) {
    if (shouldLog(Log.ERROR)) {
      log(Log.ERROR, String.format(format, args), tr);
    }
  }

  @Override
  public void efmt(String format, Object... args) {
    if (shouldLog(Log.ERROR)) {
      log(Log.ERROR, String.format(format, args), null);
    }
  }

  private void log(int priority, String message, Throwable tr) {
    if (!shouldLog(priority)) {
      return;
    }
    StackTraceElement caller = findCaller();
    String className = caller.getClassName();
    // The simple name after the last dot, e.g. "com.a.Foo$Bar" gives "Foo$Bar".
    String tag = className.substring(className.lastIndexOf('.') + 1);
    String line = "[" + processName + "] " + caller.getMethodName() + ": " + message;
    if (tr != null) {
      line += '\n' + Log.getStackTraceString(tr);
    }
    Log.println(priority, tag, line);
    // The file has no tag column, so the tag goes in front of the line.
    writeToFile(tag + " " + line);
  }

  private static synchronized void writeToFile(String line) {
    if (fileLog.isPresent()) {
      try {
        fileLog.get().writer().write(line + "\n");
        // Flushed on every line so the file holds everything written up to a crash.
        fileLog.get().writer().flush();
      } catch (IOException e) {
        // After a write error nothing goes to a file until updateLogFileName runs again.
        fileLog = Optional.absent();
      }
    }
  }

  /** The first frame outside the logging classes. */
  private static StackTraceElement findCaller() {
    // Every logged line builds a full stack trace to find its caller.
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      if (!isLogClass(element.getClassName())) {
        return element;
      }
    }
    // Reached only when every frame belongs to a log class.
    return new StackTraceElement("unknown", "unknown", null, -1);
  }

  /**
   * A new log class that writes must be listed here, or its own frames are taken for the caller.
   */
  private static boolean isLogClass(String name) {
    return name.equals(Logger.class.getName()) || name.equals(BaseLog.class.getName())
        || name.equals(ThresholdLog.class.getName()) || name.equals(AlwaysOnLog.class.getName());
  }
}
