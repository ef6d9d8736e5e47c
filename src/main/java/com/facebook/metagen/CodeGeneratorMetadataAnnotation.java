package com.facebook.metagen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation to denote that other annotations are intended to be
 * processed by the MetaGen code generator, and allow the generator
 * to find the annotations through the generic Annotation
 * representation.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface CodeGeneratorMetadataAnnotation {

  /**
   * Attribute names that match the annotation's members, so the generator can read values from the
   * generic Annotation form by name.
   */
  static final String GENERATOR = "generator";
  /**
   * Must stay equal to the name of the targets() member.
   */
  static final String TARGETS = "targets";
  /**
   * Must stay equal to the name of templateNames(); that member defaults to an empty array.
   */
  static final String TEMPLATE_NAMES = "templateNames";

  /** The MetaGen code generator that can handle this annotation. */
  String generator();

  /** The kinds of targets that this annotation can be applied to. */
  MetadataAnnotationTarget[] targets();

  /** The template file names that can be applied to this annotation. */
  String[] templateNames() default {};
}
