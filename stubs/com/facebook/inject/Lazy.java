package com.facebook.inject;

/**
 * Stand-in for the maker's lazy-value type (no registry serves it): a value that is made or looked
 * up on the first get().
 */
public interface Lazy<T> {
    T get();
}
