/*
 * Dagger binding that both constructs TopAppsWeeklyNotificationService and injects its four
 * fields. attach requests the CountSettings, TopAppsNotifier, OneTimeExecutor and Lazy
 * ExperimentStorage bindings. getDependencies lists them as member dependencies. get builds an
 * instance with the no-argument constructor and then calls injectMembers. There is no superclass
 * binding, so only this class's own fields are set.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.utils.OneTimeExecutor;
import com.meltelio.android.onavoid.service.TopAppsNotifier;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link TopAppsWeeklyNotificationService}
 */
public final class TopAppsWeeklyNotificationService$$InjectAdapter
    extends Binding<TopAppsWeeklyNotificationService>
    implements MembersInjector<TopAppsWeeklyNotificationService>,
    Provider<TopAppsWeeklyNotificationService> {
  private Binding<CountSettings> mCountSettings;
  private Binding<TopAppsNotifier> mTopAppsNotifier;
  private Binding<OneTimeExecutor> mOneTimeExecutor;
  private Binding<Lazy<ExperimentStorage>> mExperimentStorage;

  public TopAppsWeeklyNotificationService$$InjectAdapter() {
    // Passing a provide key registers this binding as a source of new instances. false keeps it
    // unscoped, so each call to get creates a new service object.
    super("com.meltelio.android.onavoid.service.experiment.TopAppsWeeklyNotificationService",
        "members/com.meltelio.android.onavoid.service.experiment.TopAppsWeeklyNotificationService",
        false, TopAppsWeeklyNotificationService.class);
  }

  @Override
  public void attach(Linker linker) {
    mCountSettings =
        (Binding<CountSettings>) linker.requestBinding(
            "com.meltelio.android.onavoid.storage.database.CountSettings",
            TopAppsWeeklyNotificationService.class, getClass().getClassLoader());
    mTopAppsNotifier =
        (Binding<TopAppsNotifier>) linker.requestBinding(
            "com.meltelio.android.onavoid.service.TopAppsNotifier",
            TopAppsWeeklyNotificationService.class, getClass().getClassLoader());
    mOneTimeExecutor =
        (Binding<OneTimeExecutor>) linker.requestBinding(
            "com.meltelio.android.common.utils.OneTimeExecutor",
            TopAppsWeeklyNotificationService.class, getClass().getClassLoader());
    // The key wraps ExperimentStorage in dagger.Lazy, so the field receives a handle, and the
    // storage itself is resolved only when the service calls get on it.
    mExperimentStorage =
        (Binding<Lazy<ExperimentStorage>>) linker.requestBinding(
            "dagger.Lazy<com.meltelio.android.common.service.experiment.ExperimentStorage>",
            TopAppsWeeklyNotificationService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCountSettings);
    injectMembersBindings.add(mTopAppsNotifier);
    injectMembersBindings.add(mOneTimeExecutor);
    injectMembersBindings.add(mExperimentStorage);
  }

  @Override
  public TopAppsWeeklyNotificationService get() {
    // Fields are injected immediately after construction, so the returned service is ready to use.
    TopAppsWeeklyNotificationService result = new TopAppsWeeklyNotificationService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TopAppsWeeklyNotificationService object) {
    object.mCountSettings = mCountSettings.get();
    object.mTopAppsNotifier = mTopAppsNotifier.get();
    object.mOneTimeExecutor = mOneTimeExecutor.get();
    object.mExperimentStorage = mExperimentStorage.get();
  }
}
