package com.facebook.content;

import com.facebook.gk.sessionless.Sessionless;
import com.facebook.gk.sessionless.SessionlessGK;
import com.facebook.gk.store.GatekeeperStore;
import com.facebook.inject.FbInjector;

import javax.inject.Inject;

public abstract class FirstPartySecureContentProvider
    extends AbstractContentProvider {
  @Inject
  @Sessionless
  GatekeeperStore mSessionlessGatekeeperStore;

  /**
   * Injection hook the generated provider calls with the sessionless gatekeeper store.
   */
  void $ul_injectMe(GatekeeperStore mSessionlessGatekeeperStore) {
    this.mSessionlessGatekeeperStore = mSessionlessGatekeeperStore;
  }

  @Override
  protected void onInitialize() {
    // Injection is deferred to initialization, so the gatekeeper field is only populated after
    // this runs.
    FbInjector.injectMe(FirstPartySecureContentProvider.class, this);
  }

  /**
   * Access is granted if the calling app has the same signature, or if the first party provider
   * gatekeeper is on and the calling app has a first party signature.
   */
  @Override
  protected final boolean onCheckPermissions() {
    // The same-signature check runs first; the gatekeeper is read only when it fails, defaulting
    // to off if unknown.
    return PermissionChecks.callingAppHasSameSignature(getContext()) ||
        (
            mSessionlessGatekeeperStore.get(SessionlessGK.android_first_party_provider, false) &&
            PermissionChecks.callingAppHasFirstPartySignature(getContext())
        );
  }
}
