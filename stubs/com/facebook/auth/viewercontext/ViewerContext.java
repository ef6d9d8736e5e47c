package com.facebook.auth.viewercontext;

/**
 * Stand-in for the maker's signed-in viewer value (no registry serves it). The tree only passes it
 * around and calls none of its members.
 */
public class ViewerContext {
}
