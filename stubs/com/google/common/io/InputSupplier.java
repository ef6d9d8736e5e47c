package com.google.common.io;

import java.io.IOException;

/**
 * Stand-in for Guava 16's InputSupplier, which the Guava that Robolectric 4.18.1 needs (33) no
 * longer has: a factory of input streams or readers.
 */
public interface InputSupplier<T> {
    T getInput() throws IOException;
}
