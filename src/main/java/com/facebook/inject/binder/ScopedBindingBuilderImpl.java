/*
 * Last step of the binding chain: each method records a scope annotation on the Binding shared
 * through mBinding. asSingleton and asContextLocal are shorthands for in(Singleton.class) and
 * in(ContextScoped.class).
 */
package com.facebook.inject.binder;

import com.facebook.inject.Binding;
import com.facebook.inject.ContextScoped;

import java.lang.annotation.Annotation;

import javax.inject.Singleton;

public class ScopedBindingBuilderImpl<T> implements ScopedBindingBuilder {

  protected final Binding<T> mBinding;

  public ScopedBindingBuilderImpl(Binding<T> binding) {
    mBinding = binding;
  }

  @Override
  public void asSingleton() {
    mBinding.setScope(Singleton.class);
  }

  @Override
  public void asContextLocal() {
    mBinding.setScope(ContextScoped.class);
  }

  @Override
  public void in(Class<? extends Annotation> scopeAnnotation) {
    mBinding.setScope(scopeAnnotation);
  }
}
