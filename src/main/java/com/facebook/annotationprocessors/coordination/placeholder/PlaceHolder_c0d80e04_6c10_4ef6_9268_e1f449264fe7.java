package com.facebook.annotationprocessors.coordination.placeholder;

/**
 * Empty marker class for this package.
 */
class PlaceHolder_c0d80e04_6c10_4ef6_9268_e1f449264fe7 {
}
