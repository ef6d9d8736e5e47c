/*
 * Runtime-retained binding annotation that qualifies an Executor for off-UI-thread image work;
 * TargetType lists Executor as its only target.
 */
package com.facebook.common.executors;

import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

@TargetType(Executor.class)
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ImageOffUiThreadExecutor {}
