/*
 * Growable list of primitive ints: add appends into a backing array that is reallocated when full,
 * while clear only resets the logical length so the same array is reused.
 */
package com.facebook.common.collect;

public final class ManagedIntArray {
    /**
     * Factor by which the backing array grows when it is full.
     */
    private static final double INNER_ARRAY_GROWTH_FACTOR = 1.8;
    int[] mArray;
    int mLength;

    private ManagedIntArray(final int initialCapacity) {
        mArray = new int[initialCapacity];
        mLength = 0;
    }

    public static ManagedIntArray createWithInitialCapacity(final int initialCapacity) {
        return new ManagedIntArray(initialCapacity);
    }

    private void growArrayIfNeeded() {
        if (mLength >= mArray.length) {
            // The new capacity is the larger of length plus one and length times 1.8 truncated;
            // for example, length 10 grows to 18, length 1 grows to 2, and length 0 grows to 1.
            final int[] newArray = new int[Math.max(mLength + 1, (int)(mLength * INNER_ARRAY_GROWTH_FACTOR))];
            System.arraycopy(this.mArray, 0, newArray, 0, mLength);
            this.mArray = newArray;
        }
    }

    public void add(final int value) {
        this.growArrayIfNeeded();
        this.mArray[mLength++] = value;
    }

    public void clear() {
        mLength = 0;
    }

    /**
     * Copies only the first size elements, so unused capacity is left out.
     */
    public int[] getArrayCopy() {
        final int[] array = new int[mLength];
        System.arraycopy(this.mArray, 0, array, 0, mLength);
        return array;
    }

    public int get(final int index) {
        return mArray[index];
    }

    public boolean isEmpty() {
        return mLength == 0;
    }

    public int size() {
        return mLength;
    }
}
