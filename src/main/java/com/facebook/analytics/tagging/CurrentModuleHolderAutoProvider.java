/*
 * Builds a new CurrentModuleHolder on each get, with navigation listeners resolved lazily.
 */
package com.facebook.analytics.tagging;

import com.facebook.inject.AbstractProvider;

public class CurrentModuleHolderAutoProvider extends AbstractProvider<CurrentModuleHolder> {

  @Override
  public CurrentModuleHolder get() {
    return new CurrentModuleHolder(getLazySet(NavigationEventListener.class));
  }
}
