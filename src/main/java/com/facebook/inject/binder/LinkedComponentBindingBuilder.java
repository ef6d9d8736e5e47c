package com.facebook.inject.binder;

import com.facebook.inject.ComponentProvider;

/**
 * This class represents a single binding to a component. It's simple.. there is no scope
 * or binding annotation types to specify, since there is one binding per Component.
 *
 */
public interface LinkedComponentBindingBuilder<T> {
  /**
   * Sets the component provider for this binding.
   * @param componentProvider
   */
  public void toProvider(ComponentProvider<T> componentProvider);
}
