/*
 * Dagger binding that both constructs and injects ExperimentIntentService. attach resolves three
 * bindings: a WebApiClient provider, SystemRepository and ErrorHelper. getDependencies reports
 * them as members dependencies. get builds an instance with the no-argument constructor, and
 * injectMembers fills the three fields.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.meltelio.android.onavoid.service.experiment.ExperimentIntentService
 */
public final class ExperimentIntentService$$InjectAdapter extends Binding<ExperimentIntentService> implements Provider<ExperimentIntentService>, MembersInjector<ExperimentIntentService> {
  /**
   * The service receives a Provider rather than a client, so it obtains a WebApiClient when the
   * request is made, not at injection time.
   */
  private Binding<Provider<WebApiClient>> webApiClient;
  
  private Binding<SystemRepository> systemRepository;
  
  private Binding<ErrorHelper> errorHelper;
  
  /** Constructor fpr this binding */
  public ExperimentIntentService$$InjectAdapter() {
    // Unlike the experiment adapters, this binding has a non-null provide key, so it can construct
    // instances through get as well as inject existing ones.
    super("com.meltelio.android.onavoid.service.experiment.ExperimentIntentService", "members/com.meltelio.android.onavoid.service.experiment.ExperimentIntentService", false, ExperimentIntentService.class);
  }
  
  /**
  * Retrieve the linked bindings
  */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    webApiClient = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", ExperimentIntentService.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", ExperimentIntentService.class, getClass().getClassLoader());
    errorHelper = (Binding<ErrorHelper>) linker.requestBinding("com.meltelio.android.common.ErrorHelper", ExperimentIntentService.class, getClass().getClassLoader());
  }
  
  /** Collects the members to be injected as dependencies */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members bindings because the service's constructor takes no injected
    // arguments.
    injectMembersBindings.add(webApiClient);
    injectMembersBindings.add(systemRepository);
    injectMembersBindings.add(errorHelper);
  }
  
  /**
  * Returns a fully injected instance of this class.
  */
  @Override
  public ExperimentIntentService get() {
    ExperimentIntentService result = new ExperimentIntentService();
    // Fields are set only after construction, so the constructor cannot use them.
    injectMembers(result);
    return result;
  }
  
  /**
  * Injects the members of object
  */
  @Override
  public void injectMembers(ExperimentIntentService object) {
    object.webApiClient = webApiClient.get();
    object.systemRepository = systemRepository.get();
    object.errorHelper = errorHelper.get();
  }

}
