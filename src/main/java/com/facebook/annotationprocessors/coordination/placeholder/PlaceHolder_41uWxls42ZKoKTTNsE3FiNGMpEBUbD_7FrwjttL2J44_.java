/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_41uWxls42ZKoKTTNsE3FiNGMpEBUbD_7FrwjttL2J44_ { }
