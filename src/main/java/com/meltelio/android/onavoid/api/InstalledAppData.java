package com.meltelio.android.onavoid.api;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import org.joda.time.Duration;

/**
 * One installed app's usage in a cycle: mobile, Wi-Fi, foreground and background bytes and time
 * in the app, beside what everyone else's use of it looks like. The figures that come from the
 * server are futures, set when it answers.
 */
public class InstalledAppData extends CycleDetailsData {
    public final String packageName;
    public final String appName;
    /**
     * Defaults to absent, not null, when never set.
     */
    public final Optional<Long> bytesSavedByExtend;
    /**
     * The byte counts default to 0. Nothing ties foreground plus background, or Wi-Fi, to
     * bytesUsed.
     */
    public final long bytesUsedInWifi;
    public final long bytesUsedInForeground;
    public final long bytesUsedInBackground;
    /**
     * Every future field is null unless its setter was called, so readers check for null before
     * adding a listener.
     */
    public final ListenableFuture<Long> usageBucket;
    /**
     * The durations default to Duration.ZERO rather than null.
     */
    public final Duration durationUsedInCycle;
    public final Duration durationUsedInDayAverage;
    /**
     * A plain value computed for this device, unlike the everyone figures, which wait on futures.
     */
    public final long bytesUsedInMinuteAverage;
    public final ListenableFuture<Long> maxBytesBucketUsageToShow;
    /**
     * Each everyone figure is its own future and may complete, or fail, at a different time from
     * the others.
     */
    public final ListenableFuture<Long> everyoneAverageForegroundPercentage;
    public final ListenableFuture<Long> everyoneAverageWifiDailyBytes;
    public final ListenableFuture<Long> everyoneBytesUsedInMinuteAverage;
    public final ListenableFuture<Duration> everyoneDurationUsedInCycle;
    public final ListenableFuture<Duration> everyoneDurationUsedInDayAverage;

    /**
     * The same future instances are kept, so a value that arrives after build is seen by anyone
     * holding this object.
     */
    private InstalledAppData(Builder b) {
        super(b.cycles, b.selectedCycle, b.selectedResolution, b.bytesUsed, b.bytesUsedGroupedForChart);
        this.packageName = b.packageName;
        this.appName = b.appName;
        this.bytesSavedByExtend = b.bytesSavedByExtend;
        this.bytesUsedInWifi = b.bytesUsedInWifi;
        this.bytesUsedInForeground = b.bytesUsedInForeground;
        this.bytesUsedInBackground = b.bytesUsedInBackground;
        this.usageBucket = b.usageBucket;
        this.durationUsedInCycle = b.durationUsedInCycle;
        this.durationUsedInDayAverage = b.durationUsedInDayAverage;
        this.bytesUsedInMinuteAverage = b.bytesUsedInMinuteAverage;
        this.maxBytesBucketUsageToShow = b.maxBytesBucketUsageToShow;
        this.everyoneAverageForegroundPercentage = b.everyoneAverageForegroundPercentage;
        this.everyoneAverageWifiDailyBytes = b.everyoneAverageWifiDailyBytes;
        this.everyoneBytesUsedInMinuteAverage = b.everyoneBytesUsedInMinuteAverage;
        this.everyoneDurationUsedInCycle = b.everyoneDurationUsedInCycle;
        this.everyoneDurationUsedInDayAverage = b.everyoneDurationUsedInDayAverage;
    }

    /**
     * Defaults: bytesSavedByExtend absent, durations ZERO, counts 0, and lists, strings and
     * futures null.
     */
    public static class Builder {
        private List<CycleRange> cycles;
        private CycleRange selectedCycle;
        private CycleResolution selectedResolution;
        private long bytesUsed;
        private List<Long> bytesUsedGroupedForChart;
        private String packageName;
        private String appName;
        private Optional<Long> bytesSavedByExtend = Optional.<Long>absent();
        private long bytesUsedInWifi;
        private long bytesUsedInForeground;
        private long bytesUsedInBackground;
        private ListenableFuture<Long> usageBucket;
        private Duration durationUsedInCycle = Duration.ZERO;
        private Duration durationUsedInDayAverage = Duration.ZERO;
        private long bytesUsedInMinuteAverage;
        private ListenableFuture<Long> maxBytesBucketUsageToShow;
        private ListenableFuture<Long> everyoneAverageForegroundPercentage;
        private ListenableFuture<Long> everyoneAverageWifiDailyBytes;
        private ListenableFuture<Long> everyoneBytesUsedInMinuteAverage;
        private ListenableFuture<Duration> everyoneDurationUsedInCycle;
        private ListenableFuture<Duration> everyoneDurationUsedInDayAverage;

        public Builder setCycles(List<CycleRange> cycles) {
            this.cycles = cycles;
            return this;
        }

        public Builder setSelectedCycle(CycleRange selectedCycle) {
            this.selectedCycle = selectedCycle;
            return this;
        }

        public Builder setSelectedResolution(CycleResolution selectedResolution) {
            this.selectedResolution = selectedResolution;
            return this;
        }

        public Builder setBytesUsed(long bytesUsed) {
            this.bytesUsed = bytesUsed;
            return this;
        }

        public Builder setBytesUsedGroupedForChart(List<Long> bytesUsedGroupedForChart) {
            this.bytesUsedGroupedForChart = bytesUsedGroupedForChart;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Stored as given. Pass Optional.absent(), not null, when there is no figure, since
         * readers call methods on it.
         */
        public Builder setBytesSavedByExtend(Optional<Long> bytesSavedByExtend) {
            this.bytesSavedByExtend = bytesSavedByExtend;
            return this;
        }

        public Builder setBytesUsedInWifi(long bytesUsedInWifi) {
            this.bytesUsedInWifi = bytesUsedInWifi;
            return this;
        }

        public Builder setBytesUsedInForeground(long bytesUsedInForeground) {
            this.bytesUsedInForeground = bytesUsedInForeground;
            return this;
        }

        public Builder setBytesUsedInBackground(long bytesUsedInBackground) {
            this.bytesUsedInBackground = bytesUsedInBackground;
            return this;
        }

        public Builder setUsageBucket(ListenableFuture<Long> usageBucket) {
            this.usageBucket = usageBucket;
            return this;
        }

        /**
         * A null here replaces the ZERO default with null.
         */
        public Builder setDurationUsedInCycle(Duration durationUsedInCycle) {
            this.durationUsedInCycle = durationUsedInCycle;
            return this;
        }

        public Builder setDurationUsedInDayAverage(Duration durationUsedInDayAverage) {
            this.durationUsedInDayAverage = durationUsedInDayAverage;
            return this;
        }

        public Builder setBytesUsedInMinuteAverage(long bytesUsedInMinuteAverage) {
            this.bytesUsedInMinuteAverage = bytesUsedInMinuteAverage;
            return this;
        }

        public Builder setMaxBytesBucketUsageToShow(ListenableFuture<Long> maxBytesBucketUsageToShow) {
            this.maxBytesBucketUsageToShow = maxBytesBucketUsageToShow;
            return this;
        }

        public Builder setEveryoneAverageForegroundPercentage(ListenableFuture<Long> everyoneAverageForegroundPercentage) {
            this.everyoneAverageForegroundPercentage = everyoneAverageForegroundPercentage;
            return this;
        }

        public Builder setEveryoneAverageWifiDailyBytes(ListenableFuture<Long> everyoneAverageWifiDailyBytes) {
            this.everyoneAverageWifiDailyBytes = everyoneAverageWifiDailyBytes;
            return this;
        }

        public Builder setEveryoneBytesUsedInMinuteAverage(ListenableFuture<Long> everyoneBytesUsedInMinuteAverage) {
            this.everyoneBytesUsedInMinuteAverage = everyoneBytesUsedInMinuteAverage;
            return this;
        }

        public Builder setEveryoneDurationUsedInCycle(ListenableFuture<Duration> everyoneDurationUsedInCycle) {
            this.everyoneDurationUsedInCycle = everyoneDurationUsedInCycle;
            return this;
        }

        public Builder setEveryoneDurationUsedInDayAverage(ListenableFuture<Duration> everyoneDurationUsedInDayAverage) {
            this.everyoneDurationUsedInDayAverage = everyoneDurationUsedInDayAverage;
            return this;
        }

        /**
         * No field is checked, so an app with no package name or futures still builds.
         */
        public InstalledAppData build() {
            return new InstalledAppData(this);
        }
    }
}
