/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_DZqy02PnopAPKqgAm0ypnl6dWJ24OxgxTlxC7ml2xWc_ { }
