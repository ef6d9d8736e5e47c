/*
 * Creates a new StubFbErrorReporter on each get, passing it the TriState provider bound under
 * IsMeUserAnEmployee.
 */
package com.facebook.common.errorreporting;

import com.facebook.auth.annotations.IsMeUserAnEmployee;
import com.facebook.common.util.TriState;
import com.facebook.inject.AbstractProvider;

public final class StubFbErrorReporterAutoProvider extends AbstractProvider<StubFbErrorReporter> {
  @Override
  public StubFbErrorReporter get() {
    return new StubFbErrorReporter(getProvider(TriState.class, IsMeUserAnEmployee.class));
  }
}
