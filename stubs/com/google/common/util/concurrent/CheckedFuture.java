package com.google.common.util.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for Guava 16's CheckedFuture, which Guava 33 no longer has: a future whose checked
 * gets throw one exception type instead of ExecutionException.
 */
public interface CheckedFuture<V, X extends Exception> extends ListenableFuture<V> {
    V checkedGet() throws X;

    V checkedGet(long timeout, TimeUnit unit) throws TimeoutException, X;
}
