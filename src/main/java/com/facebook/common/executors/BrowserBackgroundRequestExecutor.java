package com.facebook.common.executors;

import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

/**
 * Binding annotation for the browser background request executor.
 */
@TargetType(Executor.class)
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface BrowserBackgroundRequestExecutor {
}
