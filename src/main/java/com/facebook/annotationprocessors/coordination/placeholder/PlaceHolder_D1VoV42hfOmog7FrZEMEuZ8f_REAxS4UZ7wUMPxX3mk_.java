/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_D1VoV42hfOmog7FrZEMEuZ8f_REAxS4UZ7wUMPxX3mk_ { }
