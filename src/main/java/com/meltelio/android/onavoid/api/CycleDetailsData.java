package com.meltelio.android.onavoid.api;

import java.util.List;

/**
 * What the cycle details screen shows for the whole device or for one app: the ranges to pick
 * from, the picked one and its usage, in total and grouped for the chart.
 */
public abstract class CycleDetailsData {
    public final List<CycleRange> cycles;
    public final CycleRange selectedCycle;
    public final CycleResolution selectedResolution;
    public final long bytesUsed;
    public final List<Long> bytesUsedGroupedForChart;

    /**
     * The lists are stored as given, so later changes made by their owner show through here.
     */
    protected CycleDetailsData(List<CycleRange> cycles, CycleRange selectedCycle, CycleResolution selectedResolution,
                               long bytesUsed, List<Long> bytesUsedGroupedForChart) {
        this.cycles = cycles;
        this.selectedCycle = selectedCycle;
        this.selectedResolution = selectedResolution;
        this.bytesUsed = bytesUsed;
        this.bytesUsedGroupedForChart = bytesUsedGroupedForChart;
    }

    /**
     * The getters return the same public fields, for callers that prefer method access.
     */
    public List<CycleRange> cycles() {
        return cycles;
    }

    public CycleRange selectedCycle() {
        return selectedCycle;
    }

    public CycleResolution selectedResolution() {
        return selectedResolution;
    }

    public long bytesUsed() {
        return bytesUsed;
    }

    public List<Long> bytesUsedGroupedForChart() {
        return bytesUsedGroupedForChart;
    }
}
