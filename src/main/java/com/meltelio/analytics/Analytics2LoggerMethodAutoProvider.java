/*
 * Supplies the Analytics2Logger by fetching the Context, PackageUtils and MeltelioAppConsts
 * instances and passing them to AnalyticsModule.provideAnalytics2Logger.
 */
package com.meltelio.analytics;

import android.content.Context;

import com.facebook.analytics2.logger.Analytics2Logger;
import com.facebook.inject.AbstractProvider;
import com.meltelio.utils.MeltelioAppConsts;
import com.meltelio.utils.PackageUtils;

public class Analytics2LoggerMethodAutoProvider extends AbstractProvider<Analytics2Logger> {
  @Override
  public Analytics2Logger get() {
    return AnalyticsModule.provideAnalytics2Logger(getInstance(Context.class), getInstance(PackageUtils.class), getInstance(MeltelioAppConsts.class));
  }
}
