/*
 * Injects a FirstPartySecureContentProvider by passing it the GatekeeperStore bound under the
 * Sessionless qualifier, which its permission check reads.
 */
package com.facebook.content;

import com.facebook.gk.sessionless.Sessionless;
import com.facebook.gk.store.GatekeeperStore;
import com.facebook.inject.AbstractComponentProvider;

public class FirstPartySecureContentProviderAutoProvider extends AbstractComponentProvider<FirstPartySecureContentProvider> {
  @Override
  public void inject(FirstPartySecureContentProvider contentProvider) {
    contentProvider.$ul_injectMe(getInstance(GatekeeperStore.class, Sessionless.class));
  }

  /**
   * Equality depends only on class, so any two instances of this provider compare equal.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof FirstPartySecureContentProviderAutoProvider;
  }
}
