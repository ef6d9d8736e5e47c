/*
 * Supplies ImageLevelChanger instances to the dependency graph: attach looks up the
 * Provider<WebApiClient> binding, getDependencies reports it as a construction dependency, and get
 * passes the resolved provider into the constructor. attach must run before get, or the
 * webApiClient field is still null when get dereferences it.
 */
package com.meltelio.android.common.client;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ImageLevelChanger$$InjectAdapter extends Binding<ImageLevelChanger> implements Provider<ImageLevelChanger> {
  private Binding<Provider<WebApiClient>> webApiClient;

  /**
   * The false flag marks the binding as not a singleton, so each get call builds a new
   * ImageLevelChanger.
   */
  public ImageLevelChanger$$InjectAdapter() {
    super("com.meltelio.android.common.client.ImageLevelChanger", "members/com.meltelio.android.common.client.ImageLevelChanger", false, ImageLevelChanger.class);
  }

  @Override
  public void attach(Linker linker) {
    webApiClient = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", ImageLevelChanger.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webApiClient);
  }

  @Override
  public ImageLevelChanger get() {
    ImageLevelChanger result = new ImageLevelChanger(webApiClient.get());
    return result;
  }

}
