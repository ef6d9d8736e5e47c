package com.google.common.io;

import java.io.IOException;

/**
 * Stand-in for Guava 16's OutputSupplier, which Guava 33 no longer has: a factory of output
 * streams or writers.
 */
public interface OutputSupplier<T> {
    T getOutput() throws IOException;
}
