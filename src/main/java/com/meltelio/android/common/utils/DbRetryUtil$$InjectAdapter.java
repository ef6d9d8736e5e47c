/*
 * Dagger binding that builds DbRetryUtil through its no-argument constructor. It has no
 * dependencies to link. As a non-singleton binding, each get() returns a new instance with its own
 * random-interval sleeper.
 */
package com.meltelio.android.common.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.common.utils.DbRetryUtil members.
 *
 * Note that this binding is NOT SINGLETON.
 */
public final class DbRetryUtil$$InjectAdapter extends Binding<DbRetryUtil> implements Provider<DbRetryUtil> {


  public DbRetryUtil$$InjectAdapter() {
    super("com.meltelio.android.common.utils.DbRetryUtil", "members/com.meltelio.android.common.utils.DbRetryUtil", false, com.meltelio.android.common.utils.DbRetryUtil.class);
  }


  @Override
  public DbRetryUtil get() {
    com.meltelio.android.common.utils.DbRetryUtil result = new DbRetryUtil();

    return result;
  }

}
