/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_5neENpswrNcOfQ2nX2qddESY4qF5w2j96rnv3FGzAhM_ { }
