/*
 * Binds the injector's built-in scopes and its Context. The Singleton and ContextScoped
 * annotations map to the scope objects passed to the constructor, and those same objects are also
 * bound as instances. Context resolves through a provider that reads the current thread's injector
 * stack, which dereferences mFbInjector. postInit must therefore run before any Context is
 * provided; it also enters the application context on the stack.
 */
package com.facebook.inject;

import android.content.Context;

import javax.inject.Singleton;

/**
 * Module with support for FbInjector included bindings.
 */
public class BuiltInModule extends AbstractModule {
  private final SingletonScope mSingletonScope;
  private final ContextScope mContextScope;
  private final Context mAppContext;
  private FbInjector mFbInjector;

  protected BuiltInModule(
      SingletonScope singletonScope,
      ContextScope contextScope,
      Context appContext) {
    mSingletonScope = singletonScope;
    mContextScope = contextScope;
    mAppContext = appContext;
  }

  @Override
  protected void configure() {
    bindScope(Singleton.class, mSingletonScope);
    bind(SingletonScope.class).toInstance(mSingletonScope);
    bindScope(ContextScoped.class, mContextScope);
    bind(ContextScope.class).toInstance(mContextScope);
    bind(Context.class).toProvider(new ContextProvider());
  }

  public void postInit(FbInjector injector) {
    mFbInjector = injector;
    // Entering the application context here gives the stack a context to return for code that runs
    // outside any narrower context.
    mFbInjector.getInjectorThreadStack().enterContext(mAppContext);
  }

  private class ContextProvider extends AbstractProvider<Context> {
    @Override
    public Context get() {
      Context context = mFbInjector.getInjectorThreadStack().getContext();
      if (context == null) {
        // Thrown when no context has been entered on this thread's stack.
        throw new RuntimeException();
      }
      // Scope 1 marks an ongoing singleton creation.
      if (context != context.getApplicationContext() &&
          ScopeSet.get().hasScope((byte) 1)) {
        // The application context is still allowed during singleton creation; only a narrower
        // context, such as an Activity, is refused.
        throw new ProvisioningException(
            "Should not call getContext in singleton creation. Can lead to memory leaks.");
      }
      return context;
    }
  }
}
