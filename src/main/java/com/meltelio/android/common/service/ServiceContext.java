/*
 * Keeps one Context in a static field shared by the whole process: set stores and logs it, and get
 * returns it or throws a RuntimeException if set was never called.
 */
package com.meltelio.android.common.service;

import android.content.Context;

import com.meltelio.android.common.utils.Logger;

public class ServiceContext {

    private static Context serviceContext = null;

    public static void set(Context context) {
        Logger.i("Setting service context...");

        ServiceContext.serviceContext = context;
    }

    @Deprecated
    public static Context get() {

        if (serviceContext == null){
            throw new RuntimeException("ServiceContext.get() - Context not set.");
        }

        return ServiceContext.serviceContext;
    }
}
