/*
 * Supplies the sessionless GatekeeperStoreLogger to the injector; each get() call delegates to
 * GkSessionlessModule.provideGatekeeperStoreLogger() with no arguments.
 */
package com.facebook.gk.sessionless;

import com.facebook.gk.store.GatekeeperStoreLogger;
import com.facebook.inject.AbstractProvider;

public class GatekeeperStoreLogger_SessionlessMethodAutoProvider extends AbstractProvider<GatekeeperStoreLogger> {
    @Override
    public GatekeeperStoreLogger get() {
        return GkSessionlessModule.provideGatekeeperStoreLogger();
    }
}
