package com.facebook.common.i18n;

import com.google.common.collect.ImmutableSet;

public final class LanguageNameFormats {
  /**
   * Languages in which the family name is shown before the given name.
   */
  public static final ImmutableSet<String> FAMILY_NAME_FIRST_LANGUAGES =
      ImmutableSet.of("zh", "ja", "ko", "vi", "hu", "ro");

  /**
   * No code in this package reads this set.
   */
  public static final ImmutableSet<String> FAMILY_NAME_AS_SHORT_NAME_LANGUAGES =
      ImmutableSet.of("zh", "ja");
  public static final ImmutableSet<String> NO_SPACE_NAME_LANGUAGES =
      ImmutableSet.of("zh", "ja", "ko");

  /**
   * These languages use an ideographic comma instead of the normal english comma.  This comma is especially used to list members of an enumeration.
   */
  public static final ImmutableSet<String> IDEOGRAPHIC_COMMA_LANGUAGES =
      new ImmutableSet.Builder<String>()
        .add("zh")
        .add("ja")
        .add("ko").build();

  /**
   * It must stay a subset of IDEOGRAPHIC_COMMA_LANGUAGES. Otherwise an ASCII comma is joined with
   * no space after it.
   */
  public static final ImmutableSet<String> NO_SPACE_AFTER_ENUMERATIONS_COMMA_LANGUAGES =
      ImmutableSet.of("zh", "ja", "ko");
}
