package com.meltelio.android.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/** A repository for matching lists of strings versus lists of regexes. */
public class RegexRepo {

  private Collection<Pattern> patterns = new ArrayList<Pattern>();

  public RegexRepo addLiteral(final String literal) {
    Pattern pattern = Pattern.compile(literal, Pattern.LITERAL);
    patterns.add(pattern);
    return this;
  }

  public RegexRepo addRegex(final String regex) {
    Pattern pattern = Pattern.compile(regex);
    patterns.add(pattern);
    return this;
  }

  /**
   * Add a string for literal matching that the input string must start with.
   *
   * <p>Prepends a start of line operator (^) to the quoted literal, and appends a 0+ character
   * matcher (".*").
   */
  public RegexRepo addLiteralPrefix(final String literal) {
    // DOTALL is not set, so ".*" stops at line terminators. A string with a newline after the
    // prefix will not match.
    Pattern pattern = Pattern.compile("^" + Pattern.quote(literal) + ".*");
    patterns.add(pattern);
    return this;
  }

  public boolean matches(String string) {
    for (Pattern pattern : patterns) {
      // matches() requires the whole string to match. Literal and regex patterns are not searched
      // within the input.
      if (pattern.matcher(string).matches()) {
        return true;
      }
    }
    return false;
  }
}
