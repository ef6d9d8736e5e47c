/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_Fi1JSiC4c1opIPWVj9fFdXBKRbRoLT9quTw_RxeIro8_ { }
