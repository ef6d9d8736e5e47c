package com.facebook.common.i18n;

import android.content.res.Resources;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PluralUtil {

  private final Resources mResources;

  @Inject
  public PluralUtil(Resources resources) {
    mResources = resources;
  }

  /**
   * Use the appropriate representation (singular vs plural) of the string
   * based on the quantity supplied and fill in the format that represents decimal string
   * You need to define the resource string in strings.xml
   *
   * For example:
   * <pre><code>
   *   <plurals name="xyz">
   *     <item quantity="one">%.1f km</item>
   *     <item quantity="other">%.1f kms</item>
   *   </plurals>
   *
   *   getDecimalString(R.plurals.xyz, 0.25);
   *   will return 0.3 kms
   *   getDecimalString(R.plurals.xyz, 1.005);
   *   will return 1.0 km
  *  </code></pre>
   *
   */
  public String getDecimalString(int resource, double quantity) {
    int pluralQuantity;
    // Quantities within 0.01 of 1 choose the singular form. For example, 1.005 gives the "one"
    // form, and 0.25 gives "other".
    if (Math.abs(quantity - 1.0D) <= 0.01D) {
      // This value is only a quantity for plural selection, so the resource's rules decide the
      // form. The double is still passed as the format argument.
      pluralQuantity = 1;
    } else {
      pluralQuantity = 5;
    }

    return mResources.getQuantityString(resource, pluralQuantity, quantity);
  }
}
