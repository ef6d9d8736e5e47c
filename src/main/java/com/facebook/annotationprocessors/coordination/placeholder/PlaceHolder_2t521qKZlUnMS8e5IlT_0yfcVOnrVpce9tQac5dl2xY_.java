/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_2t521qKZlUnMS8e5IlT_0yfcVOnrVpce9tQac5dl2xY_ { }
