/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_BuLCdOnWuPB2I3Vs_rJqWoI_eRsvnoYq99KP3Sh38d0_ { }
