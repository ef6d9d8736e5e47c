package com.facebook.base.broadcast;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.facebook.content.ActionReceiver;

/**
 * Broadcast manager that sends broadcasts and builds receivers which can register and
 * unregister themselves.
 */
public interface FbBroadcastManager {
  /**
   * The method sends <code>actionName</code> broadcast event to all the registered receivers.
   *
   * @param actionName the name of the event
   */
  void sendBroadcast(String actionName);

  /**
   * The method sends <code>intent</code> broadcast event to all the registered receivers.
   *
   * @param intent intent event to be sent
   */
  void sendBroadcast(Intent intent);

  /**
   * Builds one receiver for several actions. Calls after build may still change that receiver's
   * action map.
   */
  public interface ReceiverBuilder {
    /**
     * Adds receiver for <code>actionName</code>.
     *
     * @param action Action string.
     * @param actionReceiver Callback for the broadcast.
     * @return  {@code this} to allow method chaining
     */
    public ReceiverBuilder addActionReceiver(String action, ActionReceiver actionReceiver);

    /**
     * Sets an explicit intent filter to use.  This can be used to specify things like a
     * Data URI for the filter.  Note that behaviour is undefined if the filter does not contain
     * at least the same actions that have been registered in the {@link #addActionReceiver}
     * calls.
     *
     * @param filter The explicit intent filter to use.
     * @return  {@code this} to allow method chaining
     */
    public ReceiverBuilder setExplicitIntentFilter(IntentFilter filter);

    /**
     * Sets the handler on which to receive callbacks. Optional.
     *
     * @param scheduler Scheduler to execute broadcast event runnable.
     * @return  {@code this} to allow method chaining
     */
    public ReceiverBuilder setScheduler(Handler scheduler);

    /**
     * Returns an unregistered receiver; register must be called before any broadcast is delivered.
     */
    public SelfRegistrableReceiver build();
  }

  /**
   * register and unregister are meant to be safe to call repeatedly; registering twice has no
   * effect.
   */
  public static interface SelfRegistrableReceiver {
    boolean isRegistered();
    void register();
    void unregister();
  }

  /**
   * Obtains a builder that will allow the client to incrementally construct a broadcast receiver
   * with the desired actions.
   */
  ReceiverBuilder obtainReceiverBuilder();


}
