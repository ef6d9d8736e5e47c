/*
 * Second step of the binding chain, which chooses where instances come from: another class, type
 * literal or key, a fixed instance, or a javax Provider. Every method except toInstance returns
 * the scope step.
 */
package com.facebook.inject.binder;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * Facebook-specific LinkBindingBuilder that mimics the API provided by Guice LinkedBindingBuilder.
 */
public interface LinkedBindingBuilder<T> extends ScopedBindingBuilder {
  void toInstance(T instance);

  ScopedBindingBuilder to(Class<? extends T> implementation);

  ScopedBindingBuilder to(Class<? extends T> implementation, Class<? extends Annotation> annotation);

  ScopedBindingBuilder toProvider(Provider<? extends T> provider);

  ScopedBindingBuilder to(TypeLiteral<? extends T> implementation);

  ScopedBindingBuilder to(Key<? extends T> targetKey);
}
