package com.meltelio.android.common.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A repository for literal prefixes. Exposes a single method that lets the consumer know whether
 * any prefix matches a given string.
 */
public class PrefixRepo {

  private Collection<String> prefixes = new ArrayList<String>();

  public PrefixRepo addLiteralPrefix(String prefix) {
    prefixes.add(prefix);
    return this;
  }

  /**
   * With no prefixes added this returns false. Matching is case-sensitive, and an empty prefix
   * matches any string.
   */
  public boolean matches(String string) {
    for (String prefix : prefixes) {
      if (string.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }
}
