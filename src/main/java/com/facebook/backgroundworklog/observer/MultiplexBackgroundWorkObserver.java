package com.facebook.backgroundworklog.observer;

import android.app.Service;
import android.content.Intent;

import com.facebook.common.time.MonotonicClock;
import com.facebook.inject.Lazy;
import com.facebook.inject.NeedsApplicationInjector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

/**
 * Fans each background-work event out to the injected observers that are currently enabled,
 * caching that subset until some observer reports an enabled-state change or startObserving runs.
 */
public class MultiplexBackgroundWorkObserver implements BackgroundWorkObserver {
  /**
   * Sentinel start marker meaning no timing was taken; nothing in this class produces it.
   */
  public final static long DISABLED_START_TIME = -1L;

  private final MonotonicClock mMonotonicClock;
  private final Lazy<Set<BackgroundWorkObserver>> mBackgroundWorkObservers;
  
  /**
   * Null until getAllObservers first runs; the lazy set is read once and then cached.
   */
  private Set<BackgroundWorkObserver> mAllInitedObservers;
  
  /**
   * Null both when not yet computed and when no observer is enabled; callers must null-check.
   */
  private ArrayList<BackgroundWorkObserver> mEnabledObservers;
  
  /**
   * Whether {@link #mEnabledObservers} is calculated. When false, it is
   * re-calculated on the next invocation of {@link #getEnabledObservers()}
   */
  private volatile boolean mIsEnabledCalculated;
  private OnBackgroundWorkObservedChanged mOnBackgroundWorkObservedChanged;
  /**
   * Listeners are held weakly so registering does not keep them alive; cleared references are
   * pruned during notification.
   */
  private ArrayList<WeakReference<OnBackgroundWorkObservedChanged>> mOnChanged;
  
  @Inject
  public MultiplexBackgroundWorkObserver(
     MonotonicClock monotonicClock,
     @NeedsApplicationInjector Lazy<Set<BackgroundWorkObserver>> backgroundWorkObservers) {
    mMonotonicClock = monotonicClock;
    mBackgroundWorkObservers = backgroundWorkObservers;
  }
  
  @Override
  public boolean isEnabled() {
    final ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    // The null check is needed because getEnabledObservers returns null rather than an empty list
    // when none are enabled.
    return enabledObservers != null && !enabledObservers.isEmpty();
  }
  
  @Override
  public synchronized void listenToIsEnabledChanged(OnBackgroundWorkObservedChanged onBackgroundWorkObservedChanged) {
    if (mOnChanged == null) {
      mOnChanged = new ArrayList<WeakReference<OnBackgroundWorkObservedChanged>>(1);
    }
    mOnChanged.add(new WeakReference<OnBackgroundWorkObservedChanged>(onBackgroundWorkObservedChanged));
  }
  
  @Override
  public void startObserving(int observerKey, String configName, Object config) {
    // Fetching all observers here also registers the change listener on each one the first time.
    final Set<BackgroundWorkObserver> backgroundWorkObservers = getAllObservers();
    
    for (BackgroundWorkObserver backgroundWorkObserver : backgroundWorkObservers) {
      backgroundWorkObserver.startObserving(observerKey, configName, config);
    }

    // Observers may switch enabled state when they start observing, so the cached enabled list is
    // rebuilt on next use.
    markToResetEnabledState();
  }

  /**
   * The begin methods only return a monotonic timestamp; callers pass it back as startMarker to
   * the matching finished call.
   */
  public long onBroadcastReceivedBegin() {
    return mMonotonicClock.now();
  }
  
  @Override
  public void onBroadcastReceivedFinished(long startMarker, Intent intent, Class<?> actionReceiverClass) {
    // The list reference is taken once; a concurrent reset replaces the field rather than mutating
    // this list, so iteration stays consistent.
    ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    if (enabledObservers != null) {
      final int size = enabledObservers.size();
      for (int i = 0; i < size; i++) {
        enabledObservers.get(i).onBroadcastReceivedFinished(startMarker, intent, actionReceiverClass);
      }
    }
  }

  public long onBackgroundWorkStart() {
    return mMonotonicClock.now();
  }
  
  @Override
  public void onBackgroundWorkFinished(long startMarker, String backgroundWorkName, Object backgroundWorkData) {
    final ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    if (enabledObservers != null) {
      final int size = enabledObservers.size();
      for (int i = 0; i < size; i++) {
        enabledObservers.get(i).onBackgroundWorkFinished(startMarker, backgroundWorkName, backgroundWorkData);
      }
    }
  }

  public long onServiceOnCreateStart() {
    return mMonotonicClock.now();
  }
  
  @Override
  public void onServiceOnCreateFinished(long startMarker, Class<? extends Service> serviceClass) {
    final ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    if (enabledObservers != null) {
      final int size = enabledObservers.size();
      for (int i = 0; i < size; i++) {
        enabledObservers.get(i).onServiceOnCreateFinished(startMarker, serviceClass);
      }
    }
  }

  public long onServiceOnStartCommandStart() {
    return mMonotonicClock.now();
  }
  
  @Override
  public void onServiceOnStartCommandFinished(long startMarker, Class<? extends Service> serviceClass, Intent startIntent) {
    final ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    if (enabledObservers != null) {
      final int size = enabledObservers.size();
      for (int i = 0; i < size; i++) {
        enabledObservers.get(i).onServiceOnStartCommandFinished(startMarker, serviceClass, startIntent);
      }
    }
  }

  public long onServiceOnDestroyStart() {
    return mMonotonicClock.now();
  }
  
  @Override
  public void onServiceOnDestroyFinished(long startMarker, Class<? extends Service> serviceClass) {
    final ArrayList<BackgroundWorkObserver> enabledObservers = getEnabledObservers();
    if (enabledObservers != null) {
      final int size = enabledObservers.size();
      for (int i = 0; i < size; i++) {
        enabledObservers.get(i).onServiceOnDestroyFinished(startMarker, serviceClass);
      }
    }
  }
  
  private synchronized Set<BackgroundWorkObserver> getAllObservers() {
    if (mAllInitedObservers != null) {
      return mAllInitedObservers;
    } else {
      // Listener is created and attached once, under the lock, so each observer gets exactly one
      // registration from this multiplexer.
      mOnBackgroundWorkObservedChanged = new OnBackgroundWorkObservedChanged() {
        @Override 
        public void onChanged() {
          onBackgroundWorkObserverEnabledStateChanged();
        }
      };
      // Resolving the lazy set happens on first use, not at construction, deferring creation of
      // every observer.
      final Set<BackgroundWorkObserver> backgroundWorkObservers = mBackgroundWorkObservers.get();
      for (BackgroundWorkObserver backgroundWorkObserver : backgroundWorkObservers) {
        backgroundWorkObserver.listenToIsEnabledChanged(mOnBackgroundWorkObservedChanged);
      }
      
      mAllInitedObservers = backgroundWorkObservers;
      return mAllInitedObservers;
    }
  }
  
  /**
   * Synchronized so a rebuild is never seen half-filled; mIsEnabledCalculated is set only after
   * the list is complete.
   */
  private synchronized ArrayList<BackgroundWorkObserver> getEnabledObservers() {
    if (mIsEnabledCalculated) {
      return mEnabledObservers;
    } else {
      // Rebuilt on demand; stays null when no observer is enabled
      mEnabledObservers = null;
      
      final Set<BackgroundWorkObserver> backgroundWorkObservers = getAllObservers();
      for (final BackgroundWorkObserver backgroundWorkObserver :  backgroundWorkObservers) {
        if (backgroundWorkObserver.isEnabled()) {
          if (mEnabledObservers == null) {
            // Sized to the full set, so adding every enabled observer never needs a resize.
            mEnabledObservers = new ArrayList<BackgroundWorkObserver>(backgroundWorkObservers.size());
          }
          mEnabledObservers.add(backgroundWorkObserver);
        }
      }
      mIsEnabledCalculated = true;
      return mEnabledObservers;
    }
  }
  
  /**
   * Reset must precede notification so listeners calling isEnabled see the recomputed state.
   */
  private void onBackgroundWorkObserverEnabledStateChanged() {
    markToResetEnabledState();
    notifyOnIsEnabledChanged();
  }
  
  private synchronized void markToResetEnabledState() {
    mIsEnabledCalculated = false;
    mEnabledObservers = null;
  }
  
  private void notifyOnIsEnabledChanged() {
    // Live listeners are copied under the lock and called outside it, so a callback can re-enter
    // this object without deadlock or concurrent modification.
    ArrayList<OnBackgroundWorkObservedChanged> onChangedListeners = null;
    int size;
    synchronized (this) {
      if (mOnChanged == null) {
        // no listeners => no need to notify anything
        return;
      }

      size = mOnChanged.size();
      final Iterator<WeakReference<OnBackgroundWorkObservedChanged>> it = mOnChanged.iterator();
      while (it.hasNext()) {
        WeakReference<OnBackgroundWorkObservedChanged> curRef = it.next();
        // Both null references and cleared referents are removed here, so the list shrinks as
        // listeners are collected.
        if (curRef == null) {
          it.remove();
          continue;
        }
        
        OnBackgroundWorkObservedChanged curVal = curRef.get();
        if (curVal == null) {
          it.remove();
          continue;
        }
        
        if (onChangedListeners == null) {
          onChangedListeners = new ArrayList<OnBackgroundWorkObservedChanged>(size);
        }
        onChangedListeners.add(curVal);
      }
    }
    
    if (onChangedListeners != null) {
      final int onChangedListenersSize = onChangedListeners.size();
      for (int i = 0; i < onChangedListenersSize; i++) {
        onChangedListeners.get(i).onChanged();
      }
    }
  }
}
