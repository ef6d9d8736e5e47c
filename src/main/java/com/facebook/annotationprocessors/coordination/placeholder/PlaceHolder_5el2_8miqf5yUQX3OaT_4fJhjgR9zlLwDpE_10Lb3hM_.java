/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_5el2_8miqf5yUQX3OaT_4fJhjgR9zlLwDpE_10Lb3hM_ { }
