/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_9XrrLTl_PV5TvPp7ZatBWCJ4P3f7dd4Sr0idZhIApiU_ { }
