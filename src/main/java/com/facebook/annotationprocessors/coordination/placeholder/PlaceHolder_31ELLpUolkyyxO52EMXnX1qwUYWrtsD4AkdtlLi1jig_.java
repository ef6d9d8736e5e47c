/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_31ELLpUolkyyxO52EMXnX1qwUYWrtsD4AkdtlLi1jig_ { }
