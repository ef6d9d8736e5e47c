/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_6IoE0hZWx8v7T8vxQKEdpXR8pEopW2xyj1pY_yRwje8_ { }
