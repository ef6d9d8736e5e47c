/*
 * Fixed-size ring buffer of traffic samples; the total sums every slot, including zeros left by
 * construction or clearWindow.
 */
package com.meltelio.android.onavoid.traffic;

public class TrafficWindow {

    private long[] trafficSamples;
    private int currentSample;

    public TrafficWindow (int windowSize) {
        trafficSamples = new long[windowSize];
        clearWindow();
    }

    /**
     * With size 3, adding 5, 7, 9, 4 overwrites the first slot and gives a total of 20; size 0
     * throws on the first add.
     */
    public void addTrafficSample(long trafficSample) {
        trafficSamples[currentSample] = trafficSample;
        currentSample++;
        currentSample %= trafficSamples.length;
    }

    public long getTotalTrafficInWindow() {
        long totalTraffic = 0;
        for (int i = 0; i < trafficSamples.length; i++) {
            totalTraffic += trafficSamples[i];
        }
        return totalTraffic;
    }

    public void clearWindow() {
        for (int i = 0; i < trafficSamples.length; i++) {
            trafficSamples[i] = 0;
        }
        currentSample = 0;
    }
}
