/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_Iq64EYddd0eTrlhYvgoFLYZ5VJd2O_PpYEpbHYShE_c_ { }
