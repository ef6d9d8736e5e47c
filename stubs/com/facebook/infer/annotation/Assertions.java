package com.facebook.infer.annotation;

/**
 * Stand-in for the maker's static-analysis assertions (the maker's own library, so not taken from a
 * registry): the member that the tree calls.
 */
public class Assertions {

    public static void assertCondition(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
