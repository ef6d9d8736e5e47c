package com.facebook.common.executors;

import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

/**
 * The decode thread pool.
 */
@TargetType({Executor.class, Integer.class})
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ImageDecodeExecutorService {}
