package com.facebook.gk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a list of gatekeepers on a type. Only kept in source.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Gatekeepers {

  /**
   * Each item in the list should be a GK
   */
  String[] value();
}
