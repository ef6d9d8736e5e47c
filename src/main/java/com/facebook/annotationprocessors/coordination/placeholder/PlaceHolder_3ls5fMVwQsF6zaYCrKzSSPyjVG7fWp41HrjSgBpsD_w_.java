/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_3ls5fMVwQsF6zaYCrKzSSPyjVG7fWp41HrjSgBpsD_w_ { }
