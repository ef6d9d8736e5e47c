/*
 * Builds TableSyncer instances for Dagger through constructor injection. attach resolves the web
 * API and Marauder client factory bindings, and getDependencies lists them as construction-time
 * dependencies rather than members. get() then passes their current values to the TableSyncer
 * constructor.
 */
package com.meltelio.android.common.service;

import com.meltelio.android.common.client.MeltelioMarauderClient;
import com.meltelio.android.common.client.WebApiClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.common.service.TableSyncer
 */
public final class TableSyncer$$InjectAdapter extends Binding<TableSyncer> implements Provider<TableSyncer> {
  private Binding<MeltelioMarauderClient.Factory> marauderClientFactory;
  private Binding<WebApiClient.Factory> webApiClientFactory;

  public TableSyncer$$InjectAdapter() {
    // The false singleton flag means each get() call builds a fresh TableSyncer.
    super("com.meltelio.android.common.service.TableSyncer", "members/com.meltelio.android.common.service.TableSyncer", false, TableSyncer.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    webApiClientFactory = (Binding<WebApiClient.Factory>) linker.requestBinding("com.meltelio.android.common.client.WebApiClient$Factory", TableSyncer.class, getClass().getClassLoader());
    marauderClientFactory = (Binding<MeltelioMarauderClient.Factory>) linker.requestBinding("com.meltelio.android.common.client.MeltelioMarauderClient$Factory", TableSyncer.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webApiClientFactory);
    getBindings.add(marauderClientFactory);
  }

  @Override
  public TableSyncer get() {
    // Argument order must match the constructor: the web API factory comes first, then the
    // Marauder factory.
    TableSyncer result = new TableSyncer(webApiClientFactory.get(), marauderClientFactory.get());
    return result;
  }

}
