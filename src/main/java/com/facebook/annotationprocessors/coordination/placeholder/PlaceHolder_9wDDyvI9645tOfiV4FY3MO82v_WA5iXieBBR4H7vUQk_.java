/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_9wDDyvI9645tOfiV4FY3MO82v_WA5iXieBBR4H7vUQk_ { }
