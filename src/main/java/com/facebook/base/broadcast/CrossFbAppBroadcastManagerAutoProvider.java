/*
 * Each get() constructs a new CrossFbAppBroadcastManager from the resolved Context and
 * SignatureType instances and a lazy background work observer.
 */
package com.facebook.base.broadcast;

import com.facebook.inject.AbstractProvider;

public class CrossFbAppBroadcastManagerAutoProvider extends AbstractProvider<CrossFbAppBroadcastManager> {
  @Override
  public CrossFbAppBroadcastManager get() {
    return new CrossFbAppBroadcastManager(
        getInstance(android.content.Context.class), 
        getInstance(com.facebook.common.build.SignatureType.class),
        getLazy(com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver.class));
  }
}
