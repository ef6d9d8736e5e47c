package com.facebook.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages BroadcastReceiver registration for different Looper threads.
 * It makes sure that the same BroadcastReceiver doesn't have to be registered multiple times
 * for different listeners. It does this by keeping one instance of BroadcastReceiver for
 * a specific Looper thread.
 */
public abstract class BroadcastReceiverManager<T> {
  /**
   * Prototype shared by every per-looper adapter.
   */
  private final ForwardingBroadcastReceiver<T> mForwardingBroadcastReceiver;
  private final IntentFilter mIntentFilter;
  private final String mPermission;
  // one holder per looper, searched linearly
  private final List<BroadcastReceiverHolder> mReceiverHolders;

  /**
   * This is a key data type which holds BroadcastReceiver, Looper, and the callback related
   * data for each BroadcastReceiver which has been registered by a Looper.
   */
  private static class BroadcastReceiverHolder<VAL> {
    public final BroadcastReceiver receiver;
    public final Looper looper;
    public final List<VAL> values;

    public BroadcastReceiverHolder(BroadcastReceiver receiver, Looper looper, VAL value) {
      this.receiver = Preconditions.checkNotNull(receiver);
      this.looper = looper;
      values = new ArrayList<VAL>(4);
      values.add(value);
    }
  }

  /**
   * Creates the BroadcastReceiverManager.
   *
   * @param forwardingBroadcastReceiver the prototype BroadcastReceiver object which is instantiated
   * per each Looper. The BroadcastReceiver typically has some callback to listeners, which is
   * supposed to be added over time by clients of this BroadcastReceiverManager.
   * @param intentFilter the prototype that describes the kinds of broadcast that could be
   * received by the BroadcastReceiver.
   */
  protected BroadcastReceiverManager(
      ForwardingBroadcastReceiver<T> forwardingBroadcastReceiver,
      IntentFilter intentFilter) {
    this(forwardingBroadcastReceiver, intentFilter, null);
  }

  /**
   * Creates the BroadcastReceiverManager.
   *
   * @param forwardingBroadcastReceiver the prototype BroadcastReceiver object which is instantiated
   * per each Looper. The BroadcastReceiver typically has some callback to listeners, which is
   * supposed to be added over time by clients of this BroadcastReceiverManager.
   * @param intentFilter the prototype that describes the kinds of broadcast that could be
   * received by the BroadcastReceiver.
   * @param permission an optional string describing a security permission for this receiver
   */
  protected BroadcastReceiverManager(
      ForwardingBroadcastReceiver<T> forwardingBroadcastReceiver,
      IntentFilter intentFilter,
      String permission) {
    mForwardingBroadcastReceiver = Preconditions.checkNotNull(forwardingBroadcastReceiver);
    mIntentFilter = Preconditions.checkNotNull(intentFilter);
    mPermission = permission;
    mReceiverHolders = Lists.newArrayListWithExpectedSize(3);
  }

  /**
   * Adds an additional value for listening to the receiver Intents. For the BroadcastReceiver
   * for the same Looper that is registered earlier, this value will be simply added to VALUE list
   * associated with the BroadcastReceiver. Otherwise, it will register a new BroadcastReceiver
   * for the same Looper.
   *
   * Value has same meaning as callback object. I.e., once BroadcastReceiver is triggered,
   * it will be asked by the forwardingBroadcastReceiver for a list of VALUEs associated to
   * the callback, and the forwardingBroadcastReceiver, in turn, triggers callback for each
   * listener (think Intent Action) on each VALUE object received.
   * 
   * @param value value to be added.
   */
  public synchronized void addValueToReceiver(T value) {
    addValueToReceiver(value, null);
  }

  /**
   * Adds an additional value for listening to the receiver Intents. For the BroadcastReceiver
   * for the same Looper that is registered earlier, this value will be simply added to VALUE list
   * associated with the BroadcastReceiver. Otherwise, it will register a new BroadcastReceiver
   * for the same Looper.
   *
   * Value has same meaning as callback object. I.e., once BroadcastReceiver is triggered,
   * it will be asked by the forwardingBroadcastReceiver for a list of VALUEs associated to
   * the callback, and the forwardingBroadcastReceiver, in turn, triggers callback for each
   * listener (think Intent Action) on each VALUE object received.
   * 
   * @param value value to be added.
   */
  public synchronized void addValueToReceiver(T value, Handler handler) {
    Preconditions.checkNotNull(value);
    // A null handler means the main looper, which matches how getValues normalizes null.
    final Looper looper = getLooperForHandler(handler);

    BroadcastReceiverHolder holder = findHolder(looper);
    if (holder != null) {
      holder.values.add(value);
    } else {
      // First value for this looper: create and register one adapter; later values for the same
      // looper reuse it.
      ForwardingBroadcastReceiverAdapter<T> forwardingBroadcastReceiverAdapter =
          new ForwardingBroadcastReceiverAdapter<T>(
              mForwardingBroadcastReceiver, this, looper);
      mReceiverHolders.add(
          new BroadcastReceiverHolder(forwardingBroadcastReceiverAdapter, looper, value));
      // The original handler, which may be null, is passed on, and the holder is keyed by the
      // resolved looper.
      registerReceiver(forwardingBroadcastReceiverAdapter, mIntentFilter, mPermission, handler);
    }
  }

  /**
   * Removes a value from receiver.
   * @param value value to be removed.
   */
  public synchronized void removeValue(T value) {
    // Removes the value from every looper's holder. The receiver is unregistered only when its
    // holder becomes empty.
    for (Iterator<BroadcastReceiverHolder> iterator = mReceiverHolders.iterator();
        iterator.hasNext();) {
      BroadcastReceiverHolder holder = iterator.next();
      // A value added twice is removed only once per call, so it needs as many removals as adds.
      if (holder.values.remove(value) && holder.values.isEmpty()) {
        unregisterReceiver(holder.receiver);
        iterator.remove();
      }
    }
  }

  public synchronized boolean areAnyListenersRegistered() {
    return !mReceiverHolders.isEmpty();
  }

  /**
   * Receives values in a manner that flexibly accommodates for the lifecycle of the
   * ForwardingBroadcastReceiver and it's listeners – we want the client to think of the
   * ForwardingBroadcastReceiver and it's listeners storage as a single unit, not an ephemeral
   * aspect of our BroadcastReceiverManager implementation.
   */
  private static class ForwardingBroadcastReceiverAdapter<VAL> extends BroadcastReceiver {
    private final ForwardingBroadcastReceiver<VAL> mForwardingBroadcastReceiver;
    private final BroadcastReceiverManager<VAL> mBroadcastReceiverManager;
    private final Looper mLooper;

    private ForwardingBroadcastReceiverAdapter(
        ForwardingBroadcastReceiver<VAL> forwardingBroadcastReceiver,
        BroadcastReceiverManager<VAL> broadcastReceiverManager,
        Looper looper) {
      mForwardingBroadcastReceiver = Preconditions.checkNotNull(forwardingBroadcastReceiver);
      mBroadcastReceiverManager = Preconditions.checkNotNull(broadcastReceiverManager);
      mLooper = Preconditions.checkNotNull(looper);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // Looks the values up at delivery time, so listeners added after registration are included.
      Collection<VAL> values = mBroadcastReceiverManager.getValues(mLooper);
      // Skips forwarding when all values for this looper were removed before the broadcast
      // arrived.
      if (values != null && !values.isEmpty()) {
        mForwardingBroadcastReceiver.onReceive(values, context, intent);
      }
    }
  }

  /**
   * Returns the list of VALUEs that associates to the context Looper. If there is no such
   * BroadcastReceiver/VALUE for the context Looper, it will return an empty list.
   *
   * @return a collection of objects for which this forwardingBroadcastReceiver will ultimately
   *  trigger the callback for each of the input VALUEs.
   */
  public synchronized Collection<T> getValues() {
    Looper looper = Looper.myLooper();
    // A thread without a looper has no holder, so it gets an empty list.
    return (looper == null) ? Collections.<T>emptyList() : getValues(looper);
  }

  /**
   * Similar to the other {@link #getValues} except that this method returns the list of VALUEs that
   * associates to the parameterized "listening" Looper. If there is no such
   * BroadcastReceiver/VALUE for the context Looper, it will return an empty list.<br/>
   * If you are getting called from the thread associated with the {@code listeningLooper}, prefer
   * to use {@link #getValues()}, unless you need to synchronize with the behavior of
   * getValues(Looper.getMainLooper()) (which expects <code>null</code> to refer to the "default" {@link
   * Looper} for consistency's sake.
   *
   * @param listeningLooper the looper we are pretending to be listening on
   * @return a collection of objects for which this forwardingBroadcastReceiver will ultimately
   *  trigger the callback for each of the input VALUEs.
   */
  public synchronized Collection<T> getValues(Looper listeningLooper) {
    // Null maps to the main looper, as in addValueToReceiver.
    listeningLooper = getNormalizedLooper(listeningLooper);

    BroadcastReceiverHolder holder = findHolder(listeningLooper);
    if (holder == null) {
      return Collections.emptyList();
    } else {
      // Copy list to avoid concurrency problems
      return new ArrayList<T>(holder.values);
    }
  }

  private synchronized BroadcastReceiverHolder findHolder(Looper looper) {
    BroadcastReceiverHolder holder = null;
    for (BroadcastReceiverHolder h : mReceiverHolders) {
      // Matches loopers by identity; each looper object is unique to its thread.
      if (h.looper == looper) {
        holder = h;
        break;
      }
    }
    return holder;
  }

  private static Looper getLooperForHandler(Handler handler) {
    // With a null handler, listeners go to the main looper.
    return (handler == null) ? Looper.getMainLooper() : handler.getLooper();
  }

  private static Looper getNormalizedLooper(Looper rawLooper) {
    return (rawLooper == null) ? Looper.getMainLooper() : rawLooper;
  }

  protected abstract void registerReceiver(
      BroadcastReceiver receiver,
      IntentFilter filter,
      String broadcastPermission,
      Handler handler);
  protected abstract void unregisterReceiver(BroadcastReceiver receiver);
}
