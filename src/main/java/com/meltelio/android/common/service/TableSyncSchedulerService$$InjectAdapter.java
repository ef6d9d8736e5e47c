/*
 * Fills the four injected fields of a TableSyncSchedulerService from Dagger bindings. attach looks
 * up each dependency by its key through the Linker, and getDependencies reports them as
 * members-injection dependencies so the graph can link them. injectMembers then copies each
 * binding's value into the matching field, so attach must run first or the bindings read there are
 * still null.
 */
package com.meltelio.android.common.service;

import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.client.SoftErrorReporter;
import com.meltelio.android.common.storage.CommonSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.meltelio.android.common.service.TableSyncSchedulerService
 */
public final class TableSyncSchedulerService$$InjectAdapter extends Binding<TableSyncSchedulerService> implements MembersInjector<TableSyncSchedulerService> {
  private Binding<ErrorHelper> errorHelper;
  private Binding<CommonSettings> settings;
  private Binding<TableSyncer> tableSyncer;
  private Binding<SoftErrorReporter> softErrorReporter;

  public TableSyncSchedulerService$$InjectAdapter() {
    // The null provide key means this binding can only inject members into an instance built
    // elsewhere; it never creates a service itself.
    super(null, "members/com.meltelio.android.common.service.TableSyncSchedulerService", false, TableSyncSchedulerService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    errorHelper = (Binding<ErrorHelper>) linker.requestBinding("com.meltelio.android.common.ErrorHelper", TableSyncSchedulerService.class, getClass().getClassLoader());
    settings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", TableSyncSchedulerService.class, getClass().getClassLoader());
    tableSyncer = (Binding<TableSyncer>) linker.requestBinding("com.meltelio.android.common.service.TableSyncer", TableSyncSchedulerService.class, getClass().getClassLoader());
    softErrorReporter = (Binding<SoftErrorReporter>) linker.requestBinding("com.meltelio.android.common.client.SoftErrorReporter", TableSyncSchedulerService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(errorHelper);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(tableSyncer);
    injectMembersBindings.add(softErrorReporter);
  }

  @Override
  public void injectMembers(TableSyncSchedulerService object) {
    // The target fields are package-private, which is what lets this class assign them directly
    // from each binding's get().
    object.errorHelper = errorHelper.get();
    object.settings = settings.get();
    object.tableSyncer = tableSyncer.get();
    object.softErrorReporter = softErrorReporter.get();
  }

}
