/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_AZ7FLGYR7GjTsFjX5v5QAkzCRhbLGuWVbcF3Um4ib_I_ { }
