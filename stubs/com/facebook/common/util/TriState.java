package com.facebook.common.util;

/**
 * Stand-in for the maker's three-valued boolean (no registry serves it): yes, no, or not set.
 */
public enum TriState {
    YES,
    NO,
    UNSET;

    public boolean isSet() {
        return this != UNSET;
    }

    public boolean asBoolean() {
        if (this == UNSET) {
            throw new IllegalStateException("No boolean equivalent for UNSET");
        }
        return this == YES;
    }
}
