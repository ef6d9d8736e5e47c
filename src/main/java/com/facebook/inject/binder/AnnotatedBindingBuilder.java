package com.facebook.inject.binder;

import java.lang.annotation.Annotation;

/**
 * Facebook-specific AnnotatedBindingBuilder that mimics the API provided by Guice AnnotatedBindingBuilder.
 */
public interface AnnotatedBindingBuilder<T> extends LinkedBindingBuilder<T> {

  /**
   * Specifies an annotation for the binding, which must already has {@link BindingAnnotation}, annotated.
   *
   * @return the linked binding builder
   * @throws IllegalArgumentException if annotationType does not have {@link BindingAnnotation} annotated
   * @throws IllegalArgumentException if the binding's target type is not among the list of acceptable types
   * as specified in the {@link TargetType} parameter attached to the annotation class annotationType.
   */
  LinkedBindingBuilder<T> annotatedWith(Class<? extends Annotation> annotationType);

  /**
   * Specifies an annotation instance for the binding, ananotation's class type must be annotated with
   * @link BindingAnnotation.
   * @return the linked binding builder
   * @throws IllegalArgumentException if annotation does not have {@link BindingAnnotation} annotated
   * @throws IllegalArgumentException if the binding's target type is not among the list of acceptable types
   * as specified in the {@link TargetType} parameter attached to the annotation instance's class type.
   */
  public LinkedBindingBuilder<T> annotatedWith(Annotation annotation);
}
