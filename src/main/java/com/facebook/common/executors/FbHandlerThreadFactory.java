/*
 * Creates HandlerThreads whose loopers can report each dispatched message to BackgroundWorkLogger
 * as a queued, started and finished task. Once a thread's looper is prepared, it emits systrace
 * metadata. If statistics were requested, it also installs or removes a message-logging Printer
 * whenever the logger's tracking state changes. The Printer treats each line that matches the
 * dispatch format as a task start and the next line that does not match as that task's finish. It
 * therefore expects the looper to print one begin line and one end line per message.
 */
package com.facebook.common.executors;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import com.facebook.debug.log.BLog;
import com.facebook.systrace.SystraceMetadata;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for creating {@link HandlerThread}s.
 */
@Singleton
@SuppressLint("BadMethodUse-android.os.HandlerThread._Constructor")
public class FbHandlerThreadFactory {

  private static final Class<?> TAG = FbHandlerThreadFactory.class;
  /**
   * Group 1 is the handler name, used as a fallback; group 2 is an optional class name in
   * parentheses; group 3 is the callback text up to any @ suffix; group 4 is the message's what
   * number.
   */
  private static final Pattern DISPATCH_PATTERN =
      Pattern.compile("^>>>>> Dispatching to (\\w+)(?:\\{\\w+\\})?\\s*(?:\\(([\\w\\$\\.]+)\\))?\\s*(?:\\{[0-9a-f]+\\})? ([^@]+)(?:@\\w+)?: (\\d+)$");

  private final BackgroundWorkLogger mBackgroundWorkLogger;

  @Inject
  public FbHandlerThreadFactory(
      BackgroundWorkLogger backgroundWorkLogger) {
    mBackgroundWorkLogger = backgroundWorkLogger;
  }

  /**
   * Normal priority, with statistics logging on.
   */
  public HandlerThread createHandlerThread(String name) {
    return new FbHandlerThread(name, ThreadPriority.NORMAL, true);
  }

  public HandlerThread createHandlerThread(String name, ThreadPriority threadPriority) {
    return new FbHandlerThread(name, threadPriority, true);
  }

  public HandlerThread createHandlerThread(
      String name,
      ThreadPriority threadPriority,
      boolean logStatistics) {
    return new FbHandlerThread(name, threadPriority, logStatistics);
  }

  private class FbHandlerThread extends HandlerThread {

    /**
     * Holds the value returned by listener registration so it stays reachable from this thread;
     * nothing else reads it.
     */
    private List<Object> mListenersHardRef;
    private final String mName;
    private final boolean mEnableLogging;

    public FbHandlerThread(
        String name,
        ThreadPriority threadPriority,
        boolean logStatistics) {
      super(name, threadPriority.getAndroidThreadPriority());
      mName = name;
      mEnableLogging = logStatistics;
    }

    @Override
    protected void onLooperPrepared() {
      SystraceMetadata.traceCurrentThreadMetadata();

      if (mEnableLogging) {
        // getLooper is usable here because onLooperPrepared runs on the new thread after its
        // looper exists.
        instrumentLooper(mName, getLooper());
      }
    }

    private void instrumentLooper(final String name, final Looper looper) {
      mListenersHardRef = mBackgroundWorkLogger.registerOnTrackingChangeListener(
          new BackgroundWorkLogger.OnTrackingChangeListener() {
        @Override
        public void onTrackingChanged(boolean tracking) {
          toggleThreadTracingLogging(name, looper, tracking);
        }
      });

      // Applies the tracking state as it stands at registration, so the looper starts out matching
      // it; the listener handles changes after that.
      toggleThreadTracingLogging(name, looper, mBackgroundWorkLogger.isTracking());
    }
  }

  private void toggleThreadTracingLogging(
      final String name, final Looper looper, boolean tracking) {
    if (!tracking) {
      removeThreadTracing(looper);
    } else {
      looper.setMessageLogging(new Printer() {

        private BackgroundWorkLogger.StatsCollector mStatsCollector;

        @Override
        public void println(String str) {
          // Tracking may have ended while this printer was still installed
          if (!mBackgroundWorkLogger.isTracking()) {
            removeThreadTracing(looper);
            return;
          }
          // A dispatch line starts a new task named "thread name/handler/callback/what"; any other
          // line is taken as the end of the task currently running.
          String parsedEvent = matchDispatchString(str);
          if (parsedEvent != null) {
            mStatsCollector = mBackgroundWorkLogger.taskQueued(
              "HandlerThread", name + "/" + parsedEvent);
            mStatsCollector.taskStarted();
          } else if (mStatsCollector == null) {
            if (BLog.isLoggable(Log.ERROR)) {
              Log.e(TAG.getSimpleName(), "Expecting start log. Str: " + str);
            }
          } else {
            mStatsCollector.taskFinished(true);
            mStatsCollector = null;
          }
        }
      });
    }
  }

  /**
   * Returns null when the line does not match. For example, ">>>>> Dispatching to Handler
   * (com.x.MyHandler) {1a2b} com.x.Task@5f: 3" yields "com.x.MyHandler/com.x.Task/3"; without the
   * parenthesized class, group 1 ("Handler") takes its place.
   */
  public String matchDispatchString(String str) {
      String result = null;
      Matcher matcher = DISPATCH_PATTERN.matcher(str);
      if (matcher.matches()) {
          String handlerNameFallback = matcher.group(1);
          String handlerClassName = matcher.group(2);
          String runnableToString = matcher.group(3);
          int messageWhat = Integer.parseInt(matcher.group(4));
          String separator = "/";

          StringBuilder builder = new StringBuilder().append(handlerClassName != null ? handlerClassName : handlerNameFallback).append(separator).append(runnableToString);
          String whatSeparator = "/";
          result = builder.append(whatSeparator).append(messageWhat).toString();
      }
      return result;
  }


  private void removeThreadTracing(final Looper looper) {
    // Setting null turns off the looper's message logging entirely, including any printer
    // installed by other code.
    looper.setMessageLogging(null);
  }
}
