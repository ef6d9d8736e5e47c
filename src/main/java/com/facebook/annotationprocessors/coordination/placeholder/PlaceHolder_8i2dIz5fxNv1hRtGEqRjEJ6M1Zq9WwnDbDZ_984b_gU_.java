/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_8i2dIz5fxNv1hRtGEqRjEJ6M1Zq9WwnDbDZ_984b_gU_ { }
