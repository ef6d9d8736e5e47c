/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_4PO8iiExhBzkeEjzZo1Kcq1jtMBVzObSE5MlTuNM57c_ { }
