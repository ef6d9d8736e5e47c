/*
 * Chooses, for each queued task, a StatsCollector that reports its start and finish either as
 * Systrace sections or to the multiplexed background work observer, and falls back to a shared
 * no-op collector when neither is active. taskQueued makes the choice once; the returned
 * collector's taskStarted and taskFinished are then called around the work. isTracking and the
 * change listener read the same two conditions.
 */
package com.facebook.common.executors;

import com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver;
import com.facebook.backgroundworklog.observer.OnBackgroundWorkObservedChanged;
import com.facebook.systrace.Systrace;
import com.facebook.systrace.SystraceMetadata;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Base implementation that records Systrace or logs through background work observer.
 */
@Singleton
public class BaseBackgroundWorkLogger implements BackgroundWorkLogger {

  /**
   * May be null; every use in this class checks for that before calling into it.
   */
  private MultiplexBackgroundWorkObserver mBackgroundWorkObserver;

  @Inject
  public BaseBackgroundWorkLogger(MultiplexBackgroundWorkObserver backgroundWorkObserver) {
    mBackgroundWorkObserver = backgroundWorkObserver;
  }

  @Override
  public StatsCollector taskQueued(String type, Object nameObject) {
    // Systrace takes precedence: with tracing on and the observer enabled, a
    // SystraceStatsCollector is returned and the observer hears nothing about this task.
    return Systrace.isTracing(128L) ?
      new SystraceStatsCollector(type, nameObject) :
      isBackgroundWorkObserverable() ?
        new BackgroundWorkLogCollector(mBackgroundWorkObserver, type, nameObject) :
        NoOpBackgroundWorkLogger.NO_OP_STATS_COLLECTOR;
  }

  private boolean isBackgroundWorkObserverable() {
    return mBackgroundWorkObserver != null && mBackgroundWorkObserver.isEnabled();
  }

  @Override
  public boolean isTracking() {
    return Systrace.isTracing(128L) || isBackgroundWorkObserverable();
  }

  @Override
  public ArrayList<Object> registerOnTrackingChangeListener(final OnTrackingChangeListener listener) {
    ArrayList<Object> changedRefs;
    // With no observer there is nothing to listen to, so null is returned; otherwise the list
    // carries the one created callback back to the caller.
    if (mBackgroundWorkObserver == null) {
      changedRefs = null;
    } else {
      OnBackgroundWorkObservedChanged onBackgroundWorkObservedChanged = new OnBackgroundWorkObservedChanged() {
        @Override
        public void onChanged() {
          // Fires only when the observer's enabled state changes, yet reports the combined state,
          // so with tracing on the listener still gets true after the observer is disabled.
          listener.onTrackingChanged(isTracking());
        }
      };
      mBackgroundWorkObserver.listenToIsEnabledChanged(onBackgroundWorkObservedChanged);

      changedRefs = new ArrayList<>(2);
      changedRefs.add(onBackgroundWorkObservedChanged);
    }
    return changedRefs;
  }

  private static class BackgroundWorkLogCollector implements StatsCollector {

    private final MultiplexBackgroundWorkObserver mBackgroundWorkObserver;
    private final String mType;
    private final Object mNameObject;
    /**
     * Stays -1 until taskStarted stores the value returned by the observer; that value is passed
     * back unchanged at finish.
     */
    private long mTaskStartTime = -1;

    public BackgroundWorkLogCollector(MultiplexBackgroundWorkObserver backgroundWorkObserver,
                                      String type,
                                      Object nameObject) {
      mBackgroundWorkObserver = backgroundWorkObserver;
      mType = type;
      mNameObject = nameObject;
    }

    @Override
    public void taskStarted() {
      mTaskStartTime = mBackgroundWorkObserver.onBackgroundWorkStart();
    }

    @Override
    public void taskFinished(boolean successful) {
      mBackgroundWorkObserver.onBackgroundWorkFinished(mTaskStartTime, mType, mNameObject);
    }
  }

  private static class SystraceStatsCollector implements StatsCollector {

    private final String mType;
    private final Object mNameObject;

    public SystraceStatsCollector(String type, Object nameObject) {
      mType = type;
      mNameObject = nameObject;
    }

    @Override
    public void taskStarted() {
      // Tracing may have stopped since taskQueued picked this collector, so the metadata and
      // section are written only if it is still on.
      if (Systrace.isTracing(128L)) {
        SystraceMetadata.traceCurrentThreadMetadata();

        // The section name joins type and name with a slash: type "db" and a name whose toString
        // is "load" give "db/load"; the name object must be non-null.
        Systrace.beginSection(
            128L,
            mType + "/" + mNameObject.toString());
      }
    }

    @Override
    public void taskFinished(boolean successful) {
      Systrace.endSection(128L);
    }
  }
}
