/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_5YLGmATwTawbMsXGmj0HB1iT6D1tys3bosZpHUlC1g0_ { }
