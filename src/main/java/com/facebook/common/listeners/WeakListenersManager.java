package com.facebook.common.listeners;

/**
 * Helper class to implement the listener model using a concurrent manager that
 * uses weak references.
 *
 * @param <K> type of key used to identify listeners
 * @param <A> type of parameter to pass to listeners
 * @param <T> type of listeners to manage
 */
public class WeakListenersManager<K, A, T extends Listener<A, K>>
  extends AbstractWeakListenersManager<K, A, T> {

  @Override
  protected void callListener(T listener, A argument, K key) {
    // Dispatch goes straight to the listener's own call method, passing the broadcast argument and
    // key unchanged.
    listener.call(argument, key);
  }
}
