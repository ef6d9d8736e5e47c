/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_An2TDp_qXH3DlqkITmlkCq3mon0giNLCyiJtvsY0x60_ { }
