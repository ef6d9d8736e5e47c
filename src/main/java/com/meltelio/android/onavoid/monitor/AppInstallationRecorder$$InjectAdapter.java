/*
 * Lets the dependency container build AppInstallationRecorder through its constructor. attach must
 * run first, and it looks up the bindings for the Context, the installations table and the
 * executor by their type keys. getDependencies reports those three bindings as needs of the
 * constructor. get reads each value and passes them in the constructor's order.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.onavoid.storage.database.AppInstallationsTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppInstallationRecorder$$InjectAdapter extends Binding<AppInstallationRecorder> implements Provider<AppInstallationRecorder> {
  private Binding<Context> context;
  private Binding<AppInstallationsTable> table;
  private Binding<ListeningExecutorService> executorService;

  public AppInstallationRecorder$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key and a singleton flag. false
    // means each get call builds a new recorder.
    super("com.meltelio.android.onavoid.monitor.AppInstallationRecorder", "members/com.meltelio.android.onavoid.monitor.AppInstallationRecorder", false, AppInstallationRecorder.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names the wanted type by its key string and passes the recorder class as the
    // type that requires it.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AppInstallationRecorder.class, getClass().getClassLoader());
    table = (Binding<AppInstallationsTable>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.AppInstallationsTable", AppInstallationRecorder.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", AppInstallationRecorder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(table);
    getBindings.add(executorService);
  }

  @Override
  public AppInstallationRecorder get() {
    // Relies on attach having filled all three bindings.
    AppInstallationRecorder result = new AppInstallationRecorder(context.get(), table.get(), executorService.get());
    return result;
  }

}
