/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_0_zNdIQHtZFU2OMGO_4_AiCUD5TuHTWht4J3NtOoYkI_ { }
