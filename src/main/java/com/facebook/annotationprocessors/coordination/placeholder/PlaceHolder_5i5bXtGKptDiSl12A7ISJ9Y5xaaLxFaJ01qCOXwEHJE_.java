/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_5i5bXtGKptDiSl12A7ISJ9Y5xaaLxFaJ01qCOXwEHJE_ { }
