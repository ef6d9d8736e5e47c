package com.facebook.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the maker's injection marker (no registry serves it): the class is to be built with
 * the application's injector, not an activity's.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedsApplicationInjector {
}
