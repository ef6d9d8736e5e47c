/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_Bjh1hMQPpAPNWNLnVnUYCzF_OEXl_7E9SXBHJ2bkQDM_ { }
