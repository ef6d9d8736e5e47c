/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_7O_B39OrL_h8bE4_RwuG6bZOip1ZGTkch_GLX3fRHp0_ { }
