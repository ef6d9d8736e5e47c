/*
 * Annotation with two required string elements, processor and to.
 */
package com.facebook.annotationprocessors.transformer.api;

public @interface RedirectedTo {
  String processor();
  String to();
}
