package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v2 SDK's GAServiceManager (served by no registry here): it
 * keeps the dispatch period; dispatching sends nothing.
 */
public class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();
    private int dispatchPeriod;

    public static GAServiceManager getInstance() {
        return instance;
    }

    public synchronized void dispatch() {
    }

    public synchronized void setDispatchPeriod(int dispatchPeriodInSeconds) {
        this.dispatchPeriod = dispatchPeriodInSeconds;
    }
}
