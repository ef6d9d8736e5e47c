/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_J1iKAvpih2Cggotiav8dcaaUP49N9Npg_mzWxFifTYs_ { }
