package com.meltelio.android.common.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ObjectArrays;

import java.text.ChoiceFormat;

/**
 * Provided a ChoiceFormat, applies the appropriate pluralization (in English or elsewhere).
 *
 * Typically used as follows:
     private static final Pluralizer PLURALIZER = new Pluralizer(new String[] { "0 DAYS", "ONE DAY", "%d DAYS" });
     long nDays = 2;
     String dayStr = PLURALIZER.format(nDays);
 */
public class Pluralizer {
  /**
   * Choice ranges: below 1 gives formats[0], exactly 1 gives formats[1], and above 1 gives
   * formats[2]. For example, 2 selects "%d DAYS". Negative amounts also fall into the first range.
   */
  private final static double[] LIMITS  = new double[]{0, 1, ChoiceFormat.nextDouble(1)};

  private final String[] formats;

  public Pluralizer(String[] formats) {
    Preconditions.checkNotNull(formats);
    Preconditions.checkArgument(formats.length == LIMITS.length, "formats must have exactly %d elements, instead had %d", LIMITS.length, formats.length);

    this.formats = formats;
  }

  public String format(long amount, Object... args) {
    // The amount is passed as the first format argument, followed by args, so %d shows the amount.
    return String.format(new ChoiceFormat(LIMITS, formats).format(amount), ObjectArrays.concat((Object) amount, args));
  }
}
