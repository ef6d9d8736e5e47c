/*
 * Joins names and lists of names according to the language of the Locale, which is read from the
 * provider on each call, using the language sets in LanguageNameFormats. Name order and the gap
 * between given and family names follow the family-name-first and no-space sets. Lists use an
 * ideographic or ASCII comma, with or without a trailing space.
 */
package com.facebook.common.i18n;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

public final class I18nJoiner {

  private final Provider<Locale> mLocaleProvider;

  @Inject
  public I18nJoiner(Provider<Locale> localeProvider) {
    mLocaleProvider = localeProvider;
  }

  public String joinName(String firstName, String lastName) {
    String language = mLocaleProvider.get().getLanguage();
    Joiner joiner;
    if (LanguageNameFormats.NO_SPACE_NAME_LANGUAGES.contains(language)) {
      joiner = Joiner.on("");
    } else {
      joiner = Joiner.on(" ");
    }
    String joined;
    // For language "ja", joinName("Taro", "Yamada") gives "YamadaTaro"; for "en" it gives "Taro
    // Yamada".
    if (LanguageNameFormats.FAMILY_NAME_FIRST_LANGUAGES.contains(language)) {
      joined = joiner.join(lastName, firstName);
    } else {
      joined = joiner.join(firstName, lastName);
    }
    return joined;
  }

  private static final char CHINESE_COMMA = '\u3001';
  private static final char COMMA = ',';

  public char getEnumerationComma() {
    String language = mLocaleProvider.get().getLanguage();
    if (LanguageNameFormats.IDEOGRAPHIC_COMMA_LANGUAGES.contains(language)) {
      return CHINESE_COMMA;
    } else {
      return COMMA;
    }
  }

  public String getEnumerationCommaString() {
    String language = mLocaleProvider.get().getLanguage();
    char comma = getEnumerationComma();
    if (LanguageNameFormats.NO_SPACE_AFTER_ENUMERATIONS_COMMA_LANGUAGES.contains(language)) {
      return Character.toString(comma);
    } else {
      return comma + " ";
    }
  }
  
  public String joinListOfNames(List<String> names) {
    String returnValue = "";
    // A single name is returned unchanged; an empty list joins to an empty string.
    if (names.size() == 1) {
      returnValue = names.get(0);
    } else {
      String comma = getEnumerationCommaString();
      returnValue = Joiner.on(comma).join(names);
    }
    return returnValue;
  }
}
