/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_8Kvxn711s7wzuqgVVmcwKZNhR_faWDI0OS4s9X04rhc_ { }
