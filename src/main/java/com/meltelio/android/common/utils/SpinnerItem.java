/*
 * Pairs a display label, shown through toString, with a value, and compares items by both.
 */
package com.meltelio.android.common.utils;

public class SpinnerItem<T> {
    public final String name;
    public final T value;

    public SpinnerItem(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Identity first; otherwise name and value must both be non-null, since equals and
        // hashCode call methods on them.
        if (super.equals(o))
            return true;
        if (o instanceof SpinnerItem) {
            SpinnerItem item = (SpinnerItem) o;
            return name.equals(item.name) && value.equals(item.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 +
               value.hashCode();
    }
}
