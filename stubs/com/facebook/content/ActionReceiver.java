package com.facebook.content;

/**
 * Stand-in for the maker's broadcast action callback (no registry serves it). The tree only hands it
 * on and calls none of its members.
 */
public interface ActionReceiver {
}
