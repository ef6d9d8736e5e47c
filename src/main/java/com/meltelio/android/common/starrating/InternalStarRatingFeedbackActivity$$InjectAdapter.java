/*
 * Creates InternalStarRatingFeedbackActivity objects for the graph and injects their fields.
 * attach looks up bindings for the executor service, the EagerEventer and the BaseTrackedActivity
 * members. It must run before get or injectMembers use those bindings. getDependencies lists all
 * three under members injection and nothing under getBindings, because construction takes no
 * arguments. injectMembers sets the two fields declared on the activity and then delegates to the
 * supertype binding for the fields inherited from BaseTrackedActivity.
 */
package com.meltelio.android.common.starrating;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.storage.EagerEventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InternalStarRatingFeedbackActivity$$InjectAdapter extends Binding<InternalStarRatingFeedbackActivity> implements MembersInjector<InternalStarRatingFeedbackActivity>, Provider<InternalStarRatingFeedbackActivity> {
  private Binding<ListeningExecutorService> executorService;
  private Binding<EagerEventer> eagerEventer;
  private Binding<BaseTrackedActivity> supertype;

  public InternalStarRatingFeedbackActivity$$InjectAdapter() {
    super("com.meltelio.android.common.starrating.InternalStarRatingFeedbackActivity", "members/com.meltelio.android.common.starrating.InternalStarRatingFeedbackActivity", false, InternalStarRatingFeedbackActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", InternalStarRatingFeedbackActivity.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", InternalStarRatingFeedbackActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseTrackedActivity>) linker.requestBinding("members/com.meltelio.android.common.gui.BaseTrackedActivity", InternalStarRatingFeedbackActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public InternalStarRatingFeedbackActivity get() {
    InternalStarRatingFeedbackActivity result = new InternalStarRatingFeedbackActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InternalStarRatingFeedbackActivity object) {
    object.executorService = executorService.get();
    object.eagerEventer = eagerEventer.get();
    // Fields declared on BaseTrackedActivity are filled last, through its members binding, after
    // this class's own two fields are set.
    supertype.injectMembers(object);
  }

}
