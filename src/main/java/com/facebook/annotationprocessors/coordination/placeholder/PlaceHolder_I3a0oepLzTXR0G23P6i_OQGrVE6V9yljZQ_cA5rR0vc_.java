/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_I3a0oepLzTXR0G23P6i_OQGrVE6V9yljZQ_cA5rR0vc_ { }
