package com.facebook.analytics.tagging;

import com.facebook.inject.Lazy;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the current _running_ module name.
 *
 * Represents the module on top of a stack of module names. The top module is the 'current module'.
 * New modules are added to the stack when their view is added and 'moved to the top' or 'current'.
 * Items are popped off when a module's view is hidden and X is now the newly revealed 'current'
 * module.
 *
 * This class is not concerned with with the semantic meaning or value of the module names
 * themselves; class is thread safe
 *
 * <p>The *AndNotify methods combine 2 logical parts: a) update the internal state;
 * b) notify the listeners of the changes.
 */
@Singleton
public class CurrentModuleHolder {

  /**
   * Carries one navigation change so listeners can be notified after the stack lock is released.
   */
  public class NotifyModuleChangedCallback {

    public final String source;
    public final String dest;
    public final Map<String, ?> extraData;

    private NotifyModuleChangedCallback(String source, String dest, Map<String, ?> extraData) {
      this.source = source;
      this.dest = dest;
      this.extraData = extraData;
    }

    /**
     * Calls every listener on the caller's thread, outside the stack lock.
     */
    public void onNotifyModuleChanged() {
      onNavigationEvent(source, dest, extraData);
    }

  }

  private final Object lock = new Object();

  /**
   * Not final because setModuleStack replaces the whole stack; every access goes through lock.
   */
  private Stack<ModuleInfo> mCurrentModuleStack = new Stack<ModuleInfo>();

  /**
   * Lazy so the listener set is only resolved at the first notification.
   */
  private final Lazy<Set<NavigationEventListener>> mLazyNavigationEventListeners;

  @Inject
  public CurrentModuleHolder(Lazy<Set<NavigationEventListener>> lazyNavigationEventListeners) {
    mLazyNavigationEventListeners = lazyNavigationEventListeners;
  }

  /**
   * Returns a shallow copy; the ModuleInfo entries are the same objects as in the live stack.
   */
  public Stack<ModuleInfo> getModuleStackSnapshot() {
    synchronized (lock) {
      return (Stack<ModuleInfo>) (mCurrentModuleStack.clone());
    }
    // should this be a deep-clone?
  }

  /**
   * Adopts the caller's stack object itself, so later changes the caller makes to it change this
   * holder too.
   */
  public void setModuleStack(Stack<ModuleInfo> moduleStack) {
    synchronized (lock) {
      mCurrentModuleStack = moduleStack;
    }
  }

  public String getCurrentModule() {
    return getCurrentModule(AnalyticsTag.MODULE_UNKNOWN);
  }

  /**
   * Falls back to ifNull both when the stack is empty and when the top entry has a null tag.
   */
  public String getCurrentModule(String ifNull) {
    String tag;
    ModuleInfo info = getCurrentModuleInfo();

    if (info == null || (tag = info.getTag()) == null) {
      tag = ifNull;
    }
    return tag;
  }

  public ModuleInfo getCurrentModuleInfo() {
    synchronized (lock) {
      return (mCurrentModuleStack.isEmpty() ? null : mCurrentModuleStack.peek());
    }
  }

  /**
   * Pushes newModule and reports the previous top tag as the source, which is null if the stack
   * was empty. The class name is read from extraData's "dest_module_class", so a non-String value
   * there throws ClassCastException.
   */
  public NotifyModuleChangedCallback onNewCurrentModule(String newModule, Map<String, ?> extraData) {
    String source = null;
    synchronized (lock) {
      if (!mCurrentModuleStack.isEmpty()) {
        source = mCurrentModuleStack.peek().getTag();
      }
      mCurrentModuleStack.push(new ModuleInfo(newModule,
          (extraData == null ? null : (String) extraData.get("dest_module_class")), extraData));
    }
    return new NotifyModuleChangedCallback(source, newModule, extraData);
  }

  /**
   * newModuleClass is not used; the class name comes only from extraData.
   */
  public void onNewCurrentModuleAndNotify(
      String newModule,
      String newModuleClass,
      Map<String, ?> extraData) {
    onNewCurrentModule(newModule, extraData).onNotifyModuleChanged();
  }

  /**
   * Pops only when the top tag equals module, so hiding a module that is not on top leaves the
   * stack unchanged. A notification is still returned either way, with dest set to the current top
   * tag or to null.
   */
  public NotifyModuleChangedCallback onModuleHidden(String module, Map<String, ?> extraData) {
    String dest = null;
    synchronized (lock) {
      if (!(mCurrentModuleStack.empty()) && module != null) {
        if (mCurrentModuleStack.peek().getTag() != null) {
          if (mCurrentModuleStack.peek().getTag().equals(module)) {
            mCurrentModuleStack.pop();
          }
        }
      }
      if (!mCurrentModuleStack.isEmpty()) {
        dest = mCurrentModuleStack.peek().getTag();
      }
    }
    return new NotifyModuleChangedCallback(module, dest, extraData);
  }

  public void onModuleHiddenAndNotify(String module, Map<String, ?> extraData) {
    onModuleHidden(module, extraData).onNotifyModuleChanged();
  }

  /**
   * Replaces the whole stack with the single dest entry; source is passed through only for the
   * notification.
   */
  public NotifyModuleChangedCallback clearAndAdd(String source, String dest, Map<String, ?> extraData) {
    synchronized (lock) {
      mCurrentModuleStack.clear();
      mCurrentModuleStack.push(new ModuleInfo(dest,
          (extraData == null ? null : (String) extraData.get("dest_module_class")), extraData));
    }
    return new NotifyModuleChangedCallback(source, dest, extraData);
  }

  public void clearAndAddAndNotify(String source, String dest, Map<String, ?> extraData) {
    clearAndAdd(source, dest, extraData).onNotifyModuleChanged();
  }

  /**
   * Empties the stack without notifying any listener.
   */
  public void clear() {
    synchronized (lock) {
      mCurrentModuleStack.clear();
    }
  }

  public NotifyModuleChangedCallback getNewNotifyModuleChangedCallback(String source, String dest, Map<String, ?> extraData){
    return new NotifyModuleChangedCallback(source, dest, extraData);
  }

  /**
   * Listeners run in set iteration order; an exception from one stops the rest from being called.
   */
  private void onNavigationEvent(String from, String to, Map<String, ?> extraData) {
    Set<NavigationEventListener> listeners = mLazyNavigationEventListeners.get();
    for (NavigationEventListener navigationEventListener : listeners) {
      navigationEventListener.onNavigationEvent(from, to, extraData);
    }
  }


}
