package com.meltelio.storage.table;

import com.google.common.base.Optional;

import org.joda.time.Duration;
import org.joda.time.Interval;

/**
 * A table that knows how long each package was in use.
 */
public interface PackageDurationTableInterface {
    /**
     * Absent when the table holds nothing for the package in the interval.
     */
    Optional<Duration> getDurationByPackageInInterval(String packageName, Interval interval);
}
