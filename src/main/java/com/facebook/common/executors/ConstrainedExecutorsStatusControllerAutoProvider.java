/*
 * Supplies the injector with a ConstrainedExecutorsStatusController; each get call returns a new
 * controller with no listeners.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

/**
 * Auto provider for ConstrainedExecutorsStatusController
 */
public final class ConstrainedExecutorsStatusControllerAutoProvider extends AbstractProvider<ConstrainedExecutorsStatusController> {
  @Override
  public ConstrainedExecutorsStatusController get() {
    return new ConstrainedExecutorsStatusController();
  }
}
