/*
 * Builds a new SystemTrafficTable on each get call, from the injection graph's Context and
 * DbRetryUtil.
 */
package com.meltelio.storage.table.traffic;

import android.content.Context;

import com.facebook.inject.AbstractProvider;
import com.meltelio.android.common.utils.DbRetryUtil;

public final class SystemTrafficTableAutoProvider extends AbstractProvider<SystemTrafficTable> {
  @Override
  public SystemTrafficTable get() {
    return new SystemTrafficTable(getInstance(Context.class), getInstance(DbRetryUtil.class));
  }
}
