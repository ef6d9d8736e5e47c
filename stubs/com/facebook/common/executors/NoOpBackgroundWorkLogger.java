package com.facebook.common.executors;

/**
 * Stand-in for the maker's no-op background work logger (no registry serves it): the collector that
 * BaseBackgroundWorkLogger hands out when no one watches the work, which records nothing.
 */
public class NoOpBackgroundWorkLogger {

    public static final BackgroundWorkLogger.StatsCollector NO_OP_STATS_COLLECTOR =
        new BackgroundWorkLogger.StatsCollector() {
            @Override
            public void taskStarted() {
            }

            @Override
            public void taskFinished(boolean successful) {
            }
        };
}
