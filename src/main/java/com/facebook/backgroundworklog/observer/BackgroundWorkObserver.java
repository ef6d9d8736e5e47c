package com.facebook.backgroundworklog.observer;

import android.app.Service;
import android.content.Intent;

/**
 * For getting notified of background-work events (mostly service and broadcast-receiver lifecycle events).
 * 
 * The finish callbacks receive the start time of the event, so that implementations can
 * track event duration.
 */
public interface BackgroundWorkObserver {
  /**
   * Called to notify to begin observing in the specified configuration.
   *
   * @param observerKey Type of the observation
   * @param configName Identifier of config to observe with
   * @param config Optional config related to the given configName
   */
  void startObserving(int observerKey, String configName, Object config);
  
  /**
   * Returns true if observer is in enabled state.
   */
  boolean isEnabled();
  
  /**
   * Listens 'enabled' state changes.
   */
  void listenToIsEnabledChanged(OnBackgroundWorkObservedChanged onChanged);
  
  /**
   * Called after a broadcast receiver handled a broadcast.
   * 
   * @param startMarker start time of the event
   */
  void onBroadcastReceivedFinished(long startMarker, Intent intent, Class<?> actionReceiverClass);
  
  /**
   * Called after a persistent background work finishes
   * 
   * @param startMarker start time of the event
   */
  void onBackgroundWorkFinished(long startMarker, String backgroundWorkName, Object backgroundWorkData);
  
  /**
   * Called after a Service.onCreate() method invoked
   * 
   * @param startMarker start time of the event
   */
  void onServiceOnCreateFinished(long startMarker, Class<? extends Service> serviceClass);
  
  /**
   * Called after a Service.onStartCommand() method returns
   * 
   * @param startMarker start time of the event
   */
  void onServiceOnStartCommandFinished(long startMarker, Class<? extends Service> serviceClass, Intent startIntent);
  
  /**
   * Called after a Service.onDestroy() method invoked
   * 
   * @param startMarker start time of the event
   */
  void onServiceOnDestroyFinished(long startMarker, Class<? extends Service> serviceClass);
}
