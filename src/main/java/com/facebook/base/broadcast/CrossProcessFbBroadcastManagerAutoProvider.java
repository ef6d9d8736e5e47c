/*
 * Each get() constructs a new CrossProcessFbBroadcastManager through its two-argument constructor,
 * passing the resolved Context and a lazy background work observer.
 */
package com.facebook.base.broadcast;

import com.facebook.inject.AbstractProvider;

public class CrossProcessFbBroadcastManagerAutoProvider extends AbstractProvider<CrossProcessFbBroadcastManager> {
  @Override
  public CrossProcessFbBroadcastManager get() {
    return new CrossProcessFbBroadcastManager(
        getInstance(android.content.Context.class), 
        getLazy(com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver.class));
  }
}
