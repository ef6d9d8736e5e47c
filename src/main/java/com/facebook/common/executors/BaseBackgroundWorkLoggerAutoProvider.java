/*
 * Supplies the injector with a BaseBackgroundWorkLogger built from the multiplexed observer it
 * resolves; each get call constructs a new logger.
 */
package com.facebook.common.executors;

import com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver;
import com.facebook.inject.AbstractProvider;

/**
 * Auto provider for BaseBackgroundWorkLogger
 */
public final class BaseBackgroundWorkLoggerAutoProvider extends AbstractProvider<BaseBackgroundWorkLogger> {
  @Override
  public BaseBackgroundWorkLogger get() {
    return new BaseBackgroundWorkLogger(
        getInstance(MultiplexBackgroundWorkObserver.class));
  }
}
