/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_3VJ3MDmjUtW8exTIXUksfm1nbnWoyfLIxDACFkL75Lg_ { }
