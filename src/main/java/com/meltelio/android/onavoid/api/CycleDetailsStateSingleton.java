package com.meltelio.android.onavoid.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;

import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Loads the device's data for a cycle off the main thread, for the cycle screens.
 */
public class CycleDetailsStateSingleton {
    private static CycleDetailsStateSingleton sInstance;

    @Inject DataApis dataApis;
    @Inject ListeningExecutorService executorService;

    /**
     * Synchronized so two first callers cannot each build an instance. Fields are injected before
     * any caller gets it.
     */
    public static synchronized CycleDetailsStateSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new CycleDetailsStateSingleton();
            DaggerInjector.inject(sInstance);
        }
        return sInstance;
    }

    /**
     * An exception from dataForCycle fails the returned future instead of reaching the caller of
     * this method.
     */
    public ListenableFuture<CycleDetailsData> initiateCycleUpdate(final int cycleId, final CycleResolution resolution) {
        return executorService.submit(new Callable<CycleDetailsData>() {
            @Override
            public CycleDetailsData call() {
                return dataApis.dataForCycle(cycleId, resolution);
            }
        });
    }
}
