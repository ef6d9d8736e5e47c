/*
 * Represents an immutable pair of received and sent byte counts with component-wise arithmetic,
 * plus a (-1, -1) marker value that isNull detects.
 */
package com.meltelio.android.onavoid.traffic;

public class TrafficSnapshot {
    public final static TrafficSnapshot ZERO = new TrafficSnapshot(0,0);
    /**
     * Its total is 1, so isZeroTraffic is false and getTotal is above zero.
     */
    public final static TrafficSnapshot NON_ZERO = new TrafficSnapshot(1,0);

    public final long rxBytes;
    public final long txBytes;

    public TrafficSnapshot(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public long getTotal() {
        return rxBytes + txBytes;
    }

    public TrafficSnapshot add(TrafficSnapshot other) {
        return new TrafficSnapshot(this.rxBytes + other.rxBytes, this.txBytes + other.txBytes);
    }

    public TrafficSnapshot subtract(TrafficSnapshot other) {
        // There is no clamping: subtracting a larger reading gives negative counts, for example
        // (5, 2) minus (7, 1) gives (-2, 1).
        long rxBytesDiff = this.rxBytes - other.rxBytes;
        long txBytesDiff = this.txBytes - other.txBytes;
        return new TrafficSnapshot(rxBytesDiff, txBytesDiff);
    }
    
    public boolean isZeroTraffic() {
        return rxBytes == 0 && txBytes == 0;
    }
    
    public boolean isNull() {
        return rxBytes == -1 && txBytes == -1;
    }

    @Override
    public String toString() {
        return "rx: "+rxBytes+", tx: "+txBytes;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if(obj != null && obj.getClass() == getClass()) {
            TrafficSnapshot other = (TrafficSnapshot) obj;
            if (this.rxBytes == other.rxBytes && this.txBytes == other.txBytes) {
                equal = true;
            }
        }
        return equal;
    }
    
    public static TrafficSnapshot max(TrafficSnapshot a, TrafficSnapshot b) {
        // Compares totals rather than fields, and returns b on a tie: (5, 5) against (9, 1)
        // returns (9, 1).
        return (a.getTotal() > b.getTotal()) ? a : b;
    }
}
