/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_DD4ZhDXGVlt6ILQR_UoeIEqNfKJTd5sRMI7uziIOEtA_ { }
