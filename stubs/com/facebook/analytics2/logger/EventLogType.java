package com.facebook.analytics2.logger;

/**
 * Stand-in for the maker's analytics event kinds (no registry serves it): the kind the tree names.
 */
public enum EventLogType {
    CLIENT_EVENT
}
