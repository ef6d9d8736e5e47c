package com.meltelio.android.onavoid.traffic;

import android.content.Context;

import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

/**
 * The bindings of traffic monitoring: the one system traffic table of the process and the
 * bundler of shared-uid processes.
 */
public class TrafficModule {

    /**
     * The adapter marks this binding as a singleton, so the process gets only this one table.
     */
    SystemTrafficTable provideSystemTrafficTable(Context context, DbRetryUtil dbRetryUtil) {
        return new SystemTrafficTable(context, dbRetryUtil);
    }

    /**
     * This binding is a singleton as well, so each graph creates only one bundler.
     */
    SharedUidProcessStatsBundler provideSharedUidProcessStatsBundler(Context context) {
        return SharedUidProcessStatsBundler.create(context);
    }
}
