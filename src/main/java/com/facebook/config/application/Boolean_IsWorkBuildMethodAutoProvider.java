/*
 * Supplies the injector with the work-build flag by delegating to FbAppTypeModule.
 */
package com.facebook.config.application;

import com.facebook.inject.AbstractProvider;

public final class Boolean_IsWorkBuildMethodAutoProvider extends AbstractProvider<Boolean> {
  @Override public Boolean get() {
    return FbAppTypeModule.provideIsWorkBuild();
  }
}
