/*
 * Wraps an FbInjector so that work runs with this injector's context entered and this injector
 * pushed on the thread's InjectorThreadStack. getInstance, injectComponent,
 * getOnDemandAssistedProviderForStaticDi and the providers from getContextAwareProvider all call
 * enterPreamble before delegating and exitPostamble in a finally block. That block pops the
 * injector and then exits the context, reversing the order of the pushes, and the stack is
 * restored even when the delegate throws. getViewerContextManager chooses an implementation
 * depending on whether an Activity is found for the context.
 */
package com.facebook.inject;

import android.app.Activity;
import android.content.Context;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.auth.viewercontext.ViewerContextManagerForApp;
import com.facebook.auth.viewercontext.ViewerContextManagerForContext;
import com.facebook.common.util.ContextUtils;
import com.google.inject.Key;

import javax.inject.Provider;

/**
 * Used to pass into code that generate objects tied to an Android context
 * (RecyclerView.ViewHolder, Activity, Service, etc). The context may be Application.
 */
public class ContextScopeAwareInjector extends DelegatingInjector implements ScopeAwareInjector {
  private final FbInjector mDelegate;
  private final Context mContext;

  public ContextScopeAwareInjector(FbInjector injector, Context context) {
    super(injector);
    mDelegate = injector;
    mContext = context;
  }

  @Override
  public <T> T getInstance(Key<T> key) {
    InjectorThreadStack stack = enterPreamble();
    try {
      return mDelegate.getInstance(key);
    } finally {
      exitPostamble(stack);
    }
  }

  @Override
  public <T> Provider<T> getProvider(Key<T> key) {
    // The provider is returned unwrapped, so its get() runs under whatever context is current when
    // it is called, not under mContext.
    return mDelegate.getProvider(key);
  }

  @Override
  public <T> Provider<T> getContextAwareProvider(Key<T> key) {
    Provider<T> unscopedProvider = mDelegate.getProvider(key);
    // The wrapped provider enters and exits this injector's context on every get(), not just once
    // when the provider is created.
    return wrapProvider(unscopedProvider);
  }

  @Override
  public <T> Lazy<T> getLazy(Key<T> key) {
    return ProviderLazy.fromProvider(mDelegate.getProvider(key), this);
  }

  @Override
  public Context getInjectorContext() {
    return mContext;
  }

  @Override
  @Deprecated
  public ScopeAwareInjector getScopeAwareInjector() {
    return this;
  }

  private <T> Provider<T> wrapProvider(final Provider<T> provider) {
    return new Provider<T>() {
      @Override
      public T get() {
        InjectorThreadStack stack = enterPreamble();
        try {
          return provider.get();
        } finally {
          exitPostamble(stack);
        }
      }
    };
  }

  @Override
  protected <T> void injectComponent(Class<T> cls, T component) {
    InjectorThreadStack stack = enterPreamble();
    try {
      mDelegate.injectComponent(cls, component);
    } finally {
      exitPostamble(stack);
    }
  }

  @Deprecated
  @Override
  public <T> AssistedProvider<T> getOnDemandAssistedProviderForStaticDi(
      Class<? extends AssistedProvider<T>> clazz) {
    InjectorThreadStack stack = enterPreamble();
    try {
      return mDelegate.getOnDemandAssistedProviderForStaticDi(clazz);
    } finally {
      exitPostamble(stack);
    }
  }

  @Override
  public InjectorThreadStack enterPreamble() {
    InjectorThreadStack injectorThreadStack = getInjectorThreadStack();
    // The context is entered before the injector is pushed; exitPostamble undoes these two steps
    // in the reverse order.
    injectorThreadStack.enterContext(mContext);
    injectorThreadStack.pushInjector(this);
    return injectorThreadStack;
  }

  @Override
  public void exitPostamble(Object stack) {
    // The argument must be the stack returned by enterPreamble; any other type fails the cast.
    exitPostamble((InjectorThreadStack) stack);
  }

  @Override
  public ViewerContextManager getViewerContextManager() {
    Activity activity = ContextUtils.findContextOfType(mContext, Activity.class);
    if (activity != null) {
      // For example, a context that is an Activity gets ViewerContextManagerForContext, while an
      // Application context gets ViewerContextManagerForApp.
      return getInstance(ViewerContextManager.class, ViewerContextManagerForContext.class);
    } else {
      return getInstance(ViewerContextManager.class, ViewerContextManagerForApp.class);
    }
  }

  @Override
  public boolean isRawFbInjector() {
    // Returning false marks this object as a wrapper rather than the underlying injector.
    return false;
  }

  private void exitPostamble(InjectorThreadStack injectorThreadStack) {
    injectorThreadStack.popInjector();
    injectorThreadStack.exitContext();
  }
}
