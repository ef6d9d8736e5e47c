/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_EUFkqoxyVN3UJ97x2XC1QZcju9iUNR6_o_QtSQ58wM8_ { }
