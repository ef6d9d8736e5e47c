/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_0jix4eclu5K02CEffKRZmBOWMJJVqrOKtYfq0neJIfo_ { }
