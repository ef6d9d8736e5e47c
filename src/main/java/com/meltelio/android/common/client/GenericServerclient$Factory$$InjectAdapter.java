/*
 * Dagger binding that provides GenericServerclient.Factory instances through Factory's injectable
 * no-argument constructor. Factory has no injected fields or dependencies, so there is no attach
 * or members injection, and each get returns a new Factory.
 */
package com.meltelio.android.common.client;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class GenericServerclient$Factory$$InjectAdapter extends Binding<GenericServerclient.Factory> implements Provider<GenericServerclient.Factory> {
  public GenericServerclient$Factory$$InjectAdapter() {
    super("com.meltelio.android.common.client.GenericServerclient$Factory", "members/com.meltelio.android.common.client.GenericServerclient$Factory", false, GenericServerclient.Factory.class);
  }

  @Override
  public GenericServerclient.Factory get() {
    GenericServerclient.Factory result = new GenericServerclient.Factory();
    return result;
  }

}
