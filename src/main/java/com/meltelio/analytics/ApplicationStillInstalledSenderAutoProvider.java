/*
 * Builds a new ApplicationStillInstalledSender on each get() call from the Analytics2Logger and
 * Context instances fetched through getInstance.
 */
package com.meltelio.analytics;

import android.content.Context;

import com.facebook.analytics2.logger.Analytics2Logger;
import com.facebook.inject.AbstractProvider;

public class ApplicationStillInstalledSenderAutoProvider extends AbstractProvider<ApplicationStillInstalledSender> {
  @Override
  public ApplicationStillInstalledSender get() {
    ApplicationStillInstalledSender instance = new ApplicationStillInstalledSender(getInstance(Analytics2Logger.class), getInstance(Context.class));

    return instance;
  }
}
