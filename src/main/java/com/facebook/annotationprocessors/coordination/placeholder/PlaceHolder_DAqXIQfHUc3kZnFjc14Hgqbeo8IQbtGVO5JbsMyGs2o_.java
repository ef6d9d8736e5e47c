/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_DAqXIQfHUc3kZnFjc14Hgqbeo8IQbtGVO5JbsMyGs2o_ { }
