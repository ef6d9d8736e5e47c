/*
 * A Guice binding annotation, retained at runtime, that selects which Executor binding to inject;
 * TargetType ties it to the Executor type.
 */
package com.facebook.common.executors;

import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@TargetType(Executor.class)
public @interface ImageCacheRequestExecutor {}
