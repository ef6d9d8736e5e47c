/*
 * Dagger binding that provides DefaultFlytrapExtras by constructing a fresh instance on every get
 * call. The false constructor argument marks it as not a singleton, and it requests no
 * dependencies.
 */
package com.meltelio.android.bugreporter.extras;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DefaultFlytrapExtras$$InjectAdapter extends Binding<DefaultFlytrapExtras> implements Provider<DefaultFlytrapExtras> {

  public DefaultFlytrapExtras$$InjectAdapter() {
    super("com.meltelio.android.bugreporter.extras.DefaultFlytrapExtras", "members/com.meltelio.android.bugreporter.extras.DefaultFlytrapExtras", false, DefaultFlytrapExtras.class);
  }

  @Override
  public DefaultFlytrapExtras get() {
    DefaultFlytrapExtras result = new DefaultFlytrapExtras();
    return result;
  }

}
