/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_Az66ia98nCQuwoVlGCIQlW11gue_ZNxAYVuvDmlHDXk_ { }
