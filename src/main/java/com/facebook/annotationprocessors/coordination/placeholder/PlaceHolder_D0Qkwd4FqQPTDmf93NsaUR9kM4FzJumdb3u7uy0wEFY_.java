/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_D0Qkwd4FqQPTDmf93NsaUR9kM4FzJumdb3u7uy0wEFY_ { }
