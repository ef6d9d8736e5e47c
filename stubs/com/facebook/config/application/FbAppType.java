package com.facebook.config.application;

/**
 * Stand-in for the maker's description of an app build (no registry serves it). The tree only
 * chooses between values of it and calls none of its members.
 */
public class FbAppType {
}
