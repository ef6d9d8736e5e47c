/*
 * Annotation with two required string elements, processor and from.
 */
package com.facebook.annotationprocessors.transformer.api;

public @interface RedirectedFrom {
  String processor();
  String from();
}
