/*
 * Dagger binding that builds SyncableTableHelper instances. attach asks the linker for the
 * DbRetryUtil binding, getDependencies reports it as a dependency, and get builds a helper from
 * that binding's value. attach must run before get, because dbRetryUtil stays null until then.
 */
package com.meltelio.android.common;

import com.meltelio.android.common.utils.DbRetryUtil;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SyncableTableHelper$$InjectAdapter
        extends Binding<SyncableTableHelper>
        implements Provider<SyncableTableHelper> {

    private Binding<DbRetryUtil> dbRetryUtil;

  public SyncableTableHelper$$InjectAdapter() {
    super("com.meltelio.android.common.SyncableTableHelper", "members/com.meltelio.android.common.SyncableTableHelper", false,
    SyncableTableHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    dbRetryUtil = (Binding<DbRetryUtil>) linker.requestBinding("com.meltelio.android.common.utils.DbRetryUtil", SyncableTableHelper.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dbRetryUtil);
  }

  @Override
  public SyncableTableHelper get() {
    // Each call builds a new helper, and none is cached here.
    SyncableTableHelper result = new SyncableTableHelper(dbRetryUtil.get());
    return result;
  }

}
