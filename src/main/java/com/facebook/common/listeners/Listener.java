package com.facebook.common.listeners;

/**
 * Interface for a broadcaster to make a callback to all its listeners.
 */
public interface Listener<A,K> {
  /**
   * Called once per listener for each broadcast; key identifies which listener set is being
   * notified.
   */
  public void call(A args, K key);
}
