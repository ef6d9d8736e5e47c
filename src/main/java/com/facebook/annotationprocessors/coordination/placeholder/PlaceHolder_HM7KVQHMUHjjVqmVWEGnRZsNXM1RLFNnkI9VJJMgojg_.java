/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_HM7KVQHMUHjjVqmVWEGnRZsNXM1RLFNnkI9VJJMgojg_ { }
