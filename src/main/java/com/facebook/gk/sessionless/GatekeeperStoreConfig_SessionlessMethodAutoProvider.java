/*
 * Supplies the sessionless GatekeeperStoreConfig to the injector; each get() call delegates to
 * GkSessionlessModule.provideGatekeeperStoreConfig() with no arguments.
 */
package com.facebook.gk.sessionless;

import com.facebook.gk.store.GatekeeperStoreConfig;
import com.facebook.inject.AbstractProvider;

public class GatekeeperStoreConfig_SessionlessMethodAutoProvider extends AbstractProvider<GatekeeperStoreConfig> {
    @Override
    public GatekeeperStoreConfig get() {
        return GkSessionlessModule.provideGatekeeperStoreConfig();
    }
}
