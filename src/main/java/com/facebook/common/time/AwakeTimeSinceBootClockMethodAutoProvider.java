/*
 * Supplies an AwakeTimeSinceBootClock to the injector; each get() call delegates to TimeModule's
 * provide method.
 */
package com.facebook.common.time;

import com.facebook.inject.AbstractProvider;

public class AwakeTimeSinceBootClockMethodAutoProvider extends AbstractProvider<AwakeTimeSinceBootClock> {
  @Override
  public AwakeTimeSinceBootClock get() {
    return TimeModule.provideAwakeTimeSinceBootClock();
  }
}
