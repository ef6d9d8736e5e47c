/*
 * Supplies the graph with TrafficTableHelper instances, each built from the graph's DbRetryUtil.
 */
package com.meltelio.storage.table.traffic;

import com.facebook.inject.AbstractProvider;
import com.meltelio.android.common.utils.DbRetryUtil;

public final class TrafficTableHelperAutoProvider extends AbstractProvider<TrafficTableHelper> {
  @Override
  public TrafficTableHelper get() {
    return new TrafficTableHelper(getInstance(DbRetryUtil.class));
  }
}
