/*
 * Describes the sessionless gatekeeper set to the store: count and names hash come from
 * SessionlessGKMeta, names from SessionlessGKNames, read afresh on every call.
 */
package com.facebook.gk.sessionless;

import com.facebook.gk.store.GatekeeperStoreConfig;

import java.util.ArrayList;

public class SessionlessGKStoreConfig implements GatekeeperStoreConfig {
    @Override
    public int getNumberOfGatekeepers() {
        return SessionlessGKMeta.count;
    }

    @Override
    public ArrayList<String> getGatekeeperNames() {
        return SessionlessGKNames.getCopy();
    }

    @Override
    public String getGatekeeperNamesHash() {
        return SessionlessGKMeta.hash;
    }
}
