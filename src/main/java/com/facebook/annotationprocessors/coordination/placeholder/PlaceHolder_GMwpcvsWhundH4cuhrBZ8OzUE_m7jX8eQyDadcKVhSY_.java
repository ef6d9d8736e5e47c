/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_GMwpcvsWhundH4cuhrBZ8OzUE_m7jX8eQyDadcKVhSY_ { }
