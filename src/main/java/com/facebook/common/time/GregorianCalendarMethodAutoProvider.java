/*
 * Supplies a GregorianCalendar to the injector; each get() call delegates to
 * TimeModule.provideGregorianCalendar().
 */
package com.facebook.common.time;

import com.facebook.inject.AbstractProvider;

import java.util.GregorianCalendar;

public class GregorianCalendarMethodAutoProvider
    extends AbstractProvider<GregorianCalendar> {
  @Override
  public GregorianCalendar get() {
    return TimeModule.provideGregorianCalendar();
  }

}
