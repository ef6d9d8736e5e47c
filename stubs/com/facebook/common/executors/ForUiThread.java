package com.facebook.common.executors;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the maker's binding qualifier @ForUiThread (no registry serves it).
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ForUiThread {}
