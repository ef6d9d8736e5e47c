/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_4oS8fhQToi2Ecmkh3JFqHYbvi1FDLN5EGSj0Yt0S_Ck_ { }
