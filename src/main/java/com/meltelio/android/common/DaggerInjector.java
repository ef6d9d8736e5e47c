package com.meltelio.android.common;

import com.google.common.base.Preconditions;

import dagger.ObjectGraph;

/**
 * WARNING - you really don't want to use thie class, almost everything in the app should be dependent through Dagger.
 * Use this class in cases where Dagger doesn't know all the dependencies (for example for classes that Dagger creates).
 * Unfortunately this'll be the case for some of the Android framework stuff.
 *
 * This is a static class as we can count on it existing during creation of the application and not requiring a takedown (all dependencies can be assumed to live for the life of the app).
 */
public class DaggerInjector {
    private static ObjectGraph globalGraph = null;

    /**
     * Both accessors throw NullPointerException until setGraph is called.
     */
    public static void inject(Object obj) {
        Preconditions.checkNotNull(globalGraph).inject(obj);
    }

    public static ObjectGraph graph() {
        return Preconditions.checkNotNull(globalGraph);
    }

    public static void setGraph(ObjectGraph graph) {
        // The graph is set once for the app's life; replacing it throws IllegalStateException.
        Preconditions.checkState(globalGraph == null);
        globalGraph = Preconditions.checkNotNull(graph);
    }
}
