package com.facebook.metagen;

/**
 * Stand-in for the maker's code-generator target kinds (no registry serves it): the kinds of element
 * an annotation read by the generator can stand on. The tree names no constant of it.
 */
public enum MetadataAnnotationTarget {
}
