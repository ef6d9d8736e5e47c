package com.facebook.auth.annotations;

import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate an String with this annotation to express that it represents the logged-in user,
 * or null.
 */
@TargetType(String.class)
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface LoggedInUserId {}
