/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_BgT7VtTsl3QlpXXrUpnr52dAbaar8MaA0Wv6eGUfS8g_ { }
