/*
 * Builds TaskBasedTimeInAppTable instances for the Dagger object graph. attach resolves bindings
 * for the four constructor arguments and a members-injection binding for the TimeInAppTable
 * superclass; getDependencies reports them to the graph, and get constructs the table and then
 * runs superclass member injection. attach has to run before get or injectMembers, because those
 * read the binding fields it fills.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.Context;

import com.google.gson.Gson;
import com.meltelio.android.common.DatabaseWrapper;
import com.meltelio.android.common.utils.DbRetryUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TaskBasedTimeInAppTable$$InjectAdapter extends Binding<TaskBasedTimeInAppTable>
    implements MembersInjector<TaskBasedTimeInAppTable>, Provider<TaskBasedTimeInAppTable> {
  private Binding<Context> context;
  private Binding<DatabaseWrapper> databaseWrapper;
  private Binding<Gson> gson;
  private Binding<DbRetryUtil> dbRetryUtil;
  private Binding<TimeInAppTable> supertype;

  public TaskBasedTimeInAppTable$$InjectAdapter() {
    // The provide key and the members key are both registered; the false flag marks the type as
    // not a singleton binding.
    super("com.meltelio.android.onavoid.storage.database.TaskBasedTimeInAppTable", "members/com.meltelio.android.onavoid.storage.database.TaskBasedTimeInAppTable", false,
        TaskBasedTimeInAppTable.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TaskBasedTimeInAppTable.class, getClass().getClassLoader());
    databaseWrapper = (Binding<DatabaseWrapper>) linker.requestBinding("com.meltelio.android.common.DatabaseWrapper", TaskBasedTimeInAppTable.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", TaskBasedTimeInAppTable.class, getClass().getClassLoader());
    dbRetryUtil = (Binding<DbRetryUtil>) linker.requestBinding("com.meltelio.android.common.utils.DbRetryUtil", TaskBasedTimeInAppTable.class, getClass().getClassLoader());
    // The trailing flags request the superclass binding for members injection only and mark it as
    // library-provided, so its absence isn't an error.
    supertype = (Binding<TimeInAppTable>) linker.requestBinding("members/com.meltelio.android.onavoid.storage.database.TimeInAppTable", TaskBasedTimeInAppTable.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(databaseWrapper);
    getBindings.add(gson);
    getBindings.add(dbRetryUtil);
    // The superclass binding goes in the members set because only its fields are injected, never a
    // new instance.
    injectMembersBindings.add(supertype);
  }

  @Override
  public TaskBasedTimeInAppTable get() {
    TaskBasedTimeInAppTable result = new TaskBasedTimeInAppTable(context.get(), databaseWrapper.get(), gson.get(), dbRetryUtil.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TaskBasedTimeInAppTable object) {
    // All member injection is delegated to the superclass binding.
    supertype.injectMembers(object);
  }

}
