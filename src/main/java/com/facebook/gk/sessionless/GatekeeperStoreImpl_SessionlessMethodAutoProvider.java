/*
 * Builds the sessionless GatekeeperStoreImpl for the injector by resolving its three dependencies
 * and passing them to GkSessionlessModule.provideGatekeeperStore().
 */
package com.facebook.gk.sessionless;

import android.content.Context;

import com.facebook.gk.store.GatekeeperStoreConfig;
import com.facebook.gk.store.GatekeeperStoreImpl;
import com.facebook.gk.store.GatekeeperStoreLogger;
import com.facebook.inject.AbstractProvider;

public class GatekeeperStoreImpl_SessionlessMethodAutoProvider extends AbstractProvider<GatekeeperStoreImpl> {
    @Override
    public GatekeeperStoreImpl get() {
        // Config and logger are requested with the Sessionless qualifier, so they resolve to the
        // sessionless bindings; Context is unqualified.
        return GkSessionlessModule.provideGatekeeperStore(getInstance(Context.class), getInstance(GatekeeperStoreConfig.class, Sessionless.class), getInstance(GatekeeperStoreLogger.class, Sessionless.class));
    }
}
