/*
 * Dagger binding that builds CountRegistrator objects. attach asks the linker for bindings of the
 * three constructor arguments and for Registrator's members binding. getDependencies reports those
 * bindings to the graph, and get constructs the object and then runs the inherited field
 * injection. attach must run before get or injectMembers, because the binding fields stay null
 * until then.
 */
package com.meltelio.android.onavoid.client;

import android.content.Context;

import com.meltelio.android.common.client.Registrator;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.meltelio.android.onavoid.client.CountRegistrator}.
 */
public final class CountRegistrator$$InjectAdapter extends Binding<CountRegistrator>
implements MembersInjector<CountRegistrator>, Provider<CountRegistrator> {
  private Binding<Context> context;
  private Binding<Provider<WebApiClient>> webApiClientProvider;
  private Binding<GooglePlayServicesUtils> googlePlayServicesUtils;
  private Binding<Registrator> supertype;

  public CountRegistrator$$InjectAdapter() {
    // Provide key, members key, false for not a singleton, and the class that requires the
    // binding.
    super("com.meltelio.android.onavoid.client.CountRegistrator", "members/com.meltelio.android.onavoid.client.CountRegistrator", false, CountRegistrator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    this.context = (Binding<Context>) linker.requestBinding("android.content.Context", CountRegistrator.class, getClass().getClassLoader());
    this.webApiClientProvider = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", CountRegistrator.class, getClass().getClassLoader());
    this.googlePlayServicesUtils = (Binding<GooglePlayServicesUtils>) linker.requestBinding("com.meltelio.android.common.utils.GooglePlayServicesUtils", CountRegistrator.class, getClass().getClassLoader());
    // Requests Registrator's members binding rather than a provider, so it only fills inherited
    // injected fields on instances built here.
    this.supertype = (Binding<Registrator>) linker.requestBinding("members/com.meltelio.android.common.client.Registrator", CountRegistrator.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(this.context);
    getBindings.add(this.webApiClientProvider);
    getBindings.add(this.googlePlayServicesUtils);
    // Listed with the members-injection dependencies, since it injects fields and is never used to
    // obtain an instance.
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public CountRegistrator get() {
    CountRegistrator result = new CountRegistrator(this.context.get(), this.webApiClientProvider.get(), this.googlePlayServicesUtils.get());
    // Field injection runs after the constructor, so the inherited fields are set on the finished
    // object.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CountRegistrator object) {
    supertype.injectMembers(object);
  }

}
