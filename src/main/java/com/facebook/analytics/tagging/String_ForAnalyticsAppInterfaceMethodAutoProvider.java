/*
 * Supplies a String by delegating each get to AnalyticsTagModule.provideAnalyticsAppInterfaceTag.
 */
package com.facebook.analytics.tagging;

import com.facebook.inject.AbstractProvider;

public class String_ForAnalyticsAppInterfaceMethodAutoProvider extends AbstractProvider<String> {
  @Override
  public String get() {
    return AnalyticsTagModule.provideAnalyticsAppInterfaceTag();
  }
}
