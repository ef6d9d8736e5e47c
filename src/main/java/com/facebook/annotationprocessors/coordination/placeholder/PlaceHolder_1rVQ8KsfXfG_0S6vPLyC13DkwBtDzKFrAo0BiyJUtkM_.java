/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_1rVQ8KsfXfG_0S6vPLyC13DkwBtDzKFrAo0BiyJUtkM_ { }
