/*
 * Each target method replaces the provider on the shared Binding, so a later call overrides an
 * earlier one. Class, type-literal and key targets all become a RedirectProvider for the target
 * key.
 */
package com.facebook.inject.binder;

import com.facebook.inject.Binding;
import com.facebook.inject.InstanceProvider;
import com.facebook.inject.RedirectProvider;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

public class LinkedBindingBuilderImpl<T> extends ScopedBindingBuilderImpl<T> implements LinkedBindingBuilder<T> {

  public LinkedBindingBuilderImpl(Binding<T> binding) {
    super(binding);
  }

  @Override
  public ScopedBindingBuilder to(Class<? extends T> implementation) {
    mBinding.setProvider(new RedirectProvider<>(Key.get(implementation)));
    return this;
  }

  @Override
  public ScopedBindingBuilder to(Class<? extends T> implementation, Class<? extends Annotation> annotation) {
    // Combines the implementation and annotation into one Key and reuses the key overload.
    return to(Key.get(implementation, annotation));
  }

  @Override
  public ScopedBindingBuilder to(TypeLiteral<? extends T> implementation) {
    mBinding.setProvider(new RedirectProvider<>(Key.get(implementation)));
    return this;
  }

  @Override
  public ScopedBindingBuilder to(Key<? extends T> targetKey) {
    mBinding.setProvider(new RedirectProvider<>(targetKey));
    return this;
  }

  @Override
  public void toInstance(T instance) {
    // Returns nothing, so no scope can be chained after a fixed instance.
    mBinding.setProvider(new InstanceProvider<>(instance));
  }

  @Override
  public ScopedBindingBuilder toProvider(Provider<? extends T> provider) {
    // The given provider is stored as is, without wrapping.
    mBinding.setProvider(provider);
    return this;
  }
}
