/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_3Z9HfjW9r894E5Dy5juLnmz3drTPfvWYnWW3XbPQTTs_ { }
