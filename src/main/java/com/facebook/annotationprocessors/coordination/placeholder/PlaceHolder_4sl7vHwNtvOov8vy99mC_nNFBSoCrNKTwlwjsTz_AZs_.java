/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.annotationprocessors.coordination.placeholder;

class PlaceHolder_4sl7vHwNtvOov8vy99mC_nNFBSoCrNKTwlwjsTz_AZs_ { }
