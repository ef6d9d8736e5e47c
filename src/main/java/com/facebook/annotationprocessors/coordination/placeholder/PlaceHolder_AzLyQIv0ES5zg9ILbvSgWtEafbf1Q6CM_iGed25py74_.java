/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_AzLyQIv0ES5zg9ILbvSgWtEafbf1Q6CM_iGed25py74_ { }
