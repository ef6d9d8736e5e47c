/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_6DcA5SCGkHC5hcZChDkLrkBe2gL1po4Cgx8nnpp2Xao_ { }
