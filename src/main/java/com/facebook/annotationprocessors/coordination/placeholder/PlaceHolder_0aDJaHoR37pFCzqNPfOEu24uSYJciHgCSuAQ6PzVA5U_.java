/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_0aDJaHoR37pFCzqNPfOEu24uSYJciHgCSuAQ6PzVA5U_ { }
