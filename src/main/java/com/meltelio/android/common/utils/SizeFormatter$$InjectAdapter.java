/*
 * Lets Dagger build SizeFormatter: attach looks up the Resources binding, getDependencies reports
 * it so the graph can be checked, and get constructs a new formatter from that binding on every
 * call.
 */
package com.meltelio.android.common.utils;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SizeFormatter$$InjectAdapter extends Binding<SizeFormatter>
    implements Provider<SizeFormatter> {
  private Binding<Resources> resources;

  public SizeFormatter$$InjectAdapter() {
    super("com.meltelio.android.common.utils.SizeFormatter", "members/com.meltelio.android.common.utils.SizeFormatter", false, SizeFormatter.class);
  }

  @Override
  public void attach(Linker linker) {
    // attach must run before get, or resources is still null when get dereferences it.
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", SizeFormatter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
  }

  @Override
  public SizeFormatter get() {
    SizeFormatter result = new SizeFormatter(resources.get());
    return result;
  }
}
