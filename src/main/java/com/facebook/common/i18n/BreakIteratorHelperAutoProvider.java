/*
 * Supplies injection with a new BreakIteratorHelper on each get, with no dependencies.
 */
package com.facebook.common.i18n;

import com.facebook.inject.AbstractProvider;

public final class BreakIteratorHelperAutoProvider extends AbstractProvider<BreakIteratorHelper> {
  @Override
  public BreakIteratorHelper get() {
    return new BreakIteratorHelper();
  }
}
