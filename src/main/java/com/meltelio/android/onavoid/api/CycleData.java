package com.meltelio.android.onavoid.api;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.meltelio.android.onavoid.dataplan.DataPlan;

import java.util.List;

/**
 * The device's mobile usage in one cycle, against the plan, with the apps that used it.
 */
public class CycleData extends CycleDetailsData {
    /**
     * Empty, not null, when setApps is never called.
     */
    public final ImmutableList<App> apps;
    /**
     * Set apart from bytesInPlan. The builder does not keep the two in step, so an unlimited plan
     * keeps whatever cap was set.
     */
    public final boolean isUnlimited;
    public final DataPlan dataPlan;
    /**
     * The plan's cap, -1 when it has none.
     */
    public final long bytesInPlan;

    public static class App {
        public final String appName;
        public final String packageName;
        public final long bytesUsed;
        /**
         * Absent means no saving figure, which is different from zero bytes saved.
         */
        public final Optional<Long> bytesSaved;

        public App(String appName, String packageName, long bytesUsed, Optional<Long> bytesSaved) {
            this.appName = appName;
            this.packageName = packageName;
            this.bytesUsed = bytesUsed;
            this.bytesSaved = bytesSaved;
        }
    }

    /**
     * Later setter calls on the builder do not reach a built object. The lists are shared by
     * reference, not copied.
     */
    private CycleData(Builder b) {
        super(b.cycles, b.selectedCycle, b.selectedResolution, b.bytesUsed, b.bytesUsedGroupedForChart);
        this.apps = b.apps;
        this.isUnlimited = b.isUnlimited;
        this.dataPlan = b.dataPlan;
        this.bytesInPlan = b.bytesInPlan;
    }

    /**
     * Unset fields stay null, false or zero, except apps (empty) and bytesInPlan (-1). Nothing is
     * checked when the object is built.
     */
    public static class Builder {
        private List<CycleRange> cycles;
        private CycleRange selectedCycle;
        private CycleResolution selectedResolution;
        private long bytesUsed;
        private List<Long> bytesUsedGroupedForChart;
        private ImmutableList<App> apps = ImmutableList.of();
        private boolean isUnlimited;
        private DataPlan dataPlan;
        private long bytesInPlan = -1;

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

        public Builder setApps(ImmutableList<App> apps) {
            this.apps = apps;
            return this;
        }

        public Builder setIsUnlimited(boolean isUnlimited) {
            this.isUnlimited = isUnlimited;
            return this;
        }

        public Builder setDataPlan(DataPlan dataPlan) {
            this.dataPlan = dataPlan;
            return this;
        }

        public Builder setBytesInPlan(long bytesInPlan) {
            this.bytesInPlan = bytesInPlan;
            return this;
        }

        /**
         * No field is required, so a missing selectedCycle or chart list shows up only when a
         * reader uses it.
         */
        public CycleData build() {
            return new CycleData(this);
        }
    }
}
