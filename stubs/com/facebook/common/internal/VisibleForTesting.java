package com.facebook.common.internal;

/**
 * Stand-in for the maker's marker (no registry serves it): a member is wider than it needs to be
 * so that tests can reach it.
 */
public @interface VisibleForTesting {
}
