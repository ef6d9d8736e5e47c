/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_0YOk9Y9HL5tgSI67mCRwQNvRGkkd1_HuXqr1j_qm8Z8_ { }
