/*
 * Supplies the injector with a new DefaultAndroidThreadUtil built around the resolved background
 * work logger.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

/**
 * Auto provider for DefaultAndroidThreadUtil
 */
public final class DefaultAndroidThreadUtilAutoProvider extends AbstractProvider<DefaultAndroidThreadUtil> {
  @Override
  public DefaultAndroidThreadUtil get() {
    return new DefaultAndroidThreadUtil(getInstance(BackgroundWorkLogger.class));
  }
}
