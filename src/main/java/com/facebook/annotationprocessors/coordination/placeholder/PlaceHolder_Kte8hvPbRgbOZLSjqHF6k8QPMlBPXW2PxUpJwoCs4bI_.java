/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_Kte8hvPbRgbOZLSjqHF6k8QPMlBPXW2PxUpJwoCs4bI_ { }
