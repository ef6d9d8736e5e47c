/*
 * Builds a SystemTrafficDiffer for the injector, fetching its ProcessUtils dependency through
 * getInstance.
 */
package com.meltelio.network.traffic;

import com.facebook.inject.AbstractProvider;
import com.meltelio.utils.process.ProcessUtils;

public final class SystemTrafficDifferAutoProvider extends AbstractProvider<SystemTrafficDiffer> {
  @Override
  public SystemTrafficDiffer get() {
    return new SystemTrafficDiffer(
        getInstance(ProcessUtils.class));
  }
}
