package com.meltelio.android.onavoid.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing singletons annotated with {@literal @}{@link Inject}.
 * This adapter can handle instance creation, hence it will handle injection of its dependencies.
 */
public final class CountEventsFilter$$InjectAdapter extends Binding<CountEventsFilter> implements Provider<CountEventsFilter> {

  public CountEventsFilter$$InjectAdapter() {
    // true marks this binding as a singleton, matching the @Singleton annotation.
    super("com.meltelio.android.onavoid.utils.CountEventsFilter", "members/com.meltelio.android.onavoid.utils.CountEventsFilter", true, CountEventsFilter.class);
  }

  @Override
  public CountEventsFilter get() {
    CountEventsFilter result = new CountEventsFilter();
    return result;
  }

}
