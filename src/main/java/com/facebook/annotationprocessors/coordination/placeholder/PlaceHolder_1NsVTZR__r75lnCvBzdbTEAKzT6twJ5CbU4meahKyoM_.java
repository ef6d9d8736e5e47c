/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_1NsVTZR__r75lnCvBzdbTEAKzT6twJ5CbU4meahKyoM_ { }
