package com.facebook.backgroundworklog.observer;

import com.facebook.common.time.MonotonicClock;
import com.facebook.inject.AbstractProvider;

public final class MultiplexBackgroundWorkObserverAutoProvider extends AbstractProvider<MultiplexBackgroundWorkObserver> {
  @Override
  public MultiplexBackgroundWorkObserver get() {
    // Observer set comes from the application injector as a lazy set, matching the
    // @NeedsApplicationInjector constructor parameter.
    return new MultiplexBackgroundWorkObserver(
        
        getInstance(MonotonicClock.class),
        
        getApplicationInjector().getLazySet(BackgroundWorkObserver.class));
  }
}
