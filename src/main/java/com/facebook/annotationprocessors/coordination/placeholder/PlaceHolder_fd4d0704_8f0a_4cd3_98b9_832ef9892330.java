package com.facebook.annotationprocessors.coordination.placeholder;

/**
 * Empty marker class for this package.
 */
class PlaceHolder_fd4d0704_8f0a_4cd3_98b9_832ef9892330 {
}
