/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_8MuxEc_9fEQ_wwAeR3P5N78BfaEv5ZJvg3u0QrdkEAc_ { }
