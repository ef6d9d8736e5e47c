/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_3ZAtEvlk6noXhxqiK0_zTUKX_QjQKogMGGF5a_qSmlw_ { }
