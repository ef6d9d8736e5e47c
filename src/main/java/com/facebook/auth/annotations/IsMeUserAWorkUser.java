package com.facebook.auth.annotations;

import com.facebook.common.util.TriState;
import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate TriState with this annotation to express whether the logged in user
 * is a work user.
 */
@TargetType(TriState.class)
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface IsMeUserAWorkUser {}
