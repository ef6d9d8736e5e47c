/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_9dUnjJfSiQMrzUYWgEWP_k1HqVUl3jLjaCuH0Ez3kgU_ { }
