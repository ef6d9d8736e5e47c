/*
 * Supplies the EventerInterface by passing the MeltelioAppConsts, Analytics2Logger and Gson
 * instances to AnalyticsModule.provideEventerInterface on each call.
 */
package com.meltelio.analytics;

import com.facebook.analytics2.logger.Analytics2Logger;
import com.facebook.inject.AbstractProvider;
import com.google.gson.Gson;
import com.meltelio.utils.MeltelioAppConsts;

public class EventerInterfaceMethodAutoProvider extends AbstractProvider<EventerInterface> {
  @Override
  public EventerInterface get() {
    return AnalyticsModule.provideEventerInterface(getInstance(MeltelioAppConsts.class), getInstance(Analytics2Logger.class), getInstance(Gson.class));
  }
}
