/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_7U94E1x_WR1Dm7IWolwm7rw6epKokWHA59F1yNAD7oY_ { }
