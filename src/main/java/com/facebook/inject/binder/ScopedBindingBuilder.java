package com.facebook.inject.binder;

import java.lang.annotation.Annotation;

/**
 * Facebook-specific ScopedBindingBuilder that mimics the API provided by Guice ScopedBindingBuilder.
 */
public interface ScopedBindingBuilder {
  /**
   * Specifies that objects for this binding are scoped to the context they are injected into
   * ({@link com.facebook.inject.ContextScoped}).
   */
  public void asContextLocal();

  /**
   * Specifies that objects for this binding should be reused for the remainder of the current Application instance's lifetime.
   */
  public void asSingleton();

  /**
   * Specifies the scope annotation for this binding.
   */
  public void in(Class<? extends Annotation> scopeAnnotation);
}
