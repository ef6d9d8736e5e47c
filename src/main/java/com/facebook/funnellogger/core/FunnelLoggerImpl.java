package com.facebook.funnellogger.core;

import android.support.v4.util.SparseArrayCompat;

import com.facebook.debug.log.BLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * FunnelLoggerImpl keeps track of running funnels and exposes
 * APIs to start, update and end existing funnels. It also keeps track of
 * all the running funnels, and will kill them when certain conditions are
 * met.
 *
 * It relies on {@link #onAppBackground()} being called when app goes into
 * the background so that it can kill the
 * running funnels if they are configured to not live through app background
 * or have timed out.
 */
public class FunnelLoggerImpl implements FunnelLogger {

  private static final String TAG = FunnelLoggerImpl.class.getSimpleName();
  private static final long MS_PER_SECOND = 1000;

  private static final FunnelConfig NO_OP_FUNNEL_CONFIG = new FunnelConfig(false);

  private EventSender mEventSender;
  private Sampler mSampler;
  SparseArrayCompat<Funnel> mFunnels;
  private Random mRandom;

  public FunnelLoggerImpl(EventSender eventSender, Sampler sampler) {
    mFunnels = new SparseArrayCompat<Funnel>();
    mEventSender = eventSender;
    mSampler = sampler;
    mRandom = new Random();
  }

  /**
   * Called when app goes into the background.
   *
   * Prerequisite:
   * None
   *
   * Postcondition:
   * Funnel logger object is in a state where
   * 1. Funnels that have reached the time out will end
   * 2. Funnels that are configured to end on user leaving app will end
   *
   */
  public synchronized void onAppBackground() {
    // Keys are collected first and removed after the loop, because removing from the array inside
    // the loop would shift indexes and skip entries.
    List<Integer> funnelKeysToRemove = new ArrayList<Integer>();

    for (int i = 0; i < mFunnels.size(); i++) {
      Funnel funnel = mFunnels.valueAt(i);

      // The || short-circuits, so a funnel already ended on session end is never also checked for
      // timeout and is sent only once.
      if (maybeEndFunnelOnSessionEnd(funnel) ||
          maybeEndFunnelOnTimeout(funnel)) {
        funnelKeysToRemove.add(mFunnels.keyAt(i));
      }
    }

    for (int keyToRemove : funnelKeysToRemove) {
      mFunnels.remove(keyToRemove);
    }
  }

  /**
   * Returns the live map, not a copy, so callers see later changes.
   */
  synchronized SparseArrayCompat<Funnel> getExistingFunnelsForTesting() {
    return mFunnels;
  }

  /**
   * Start a new funnel with a random instance id. If there is an existing
   * funnel with the same key,
   * we restart that one anyway.
   *
   * Precondition:
   * Funnel is not running with the same Funnel ID (will restart
   * if exists)
   *
   * Postcondition:
   * Funnel is running with the given Funnel ID
   *
   * @param funnelDef Funnel Definition
   * @return Returns funnel config for the newly started funnel
   */
  @Override
  public synchronized FunnelConfig startFunnel(FunnelDefinition funnelDef) {
    endFunnelIfExists(getKey(funnelDef));
    // nextInt(Short.MAX_VALUE) yields 0 to 32766, so the cast to short never goes negative. This
    // instance ID is not part of the key, so a second start of the same definition always replaces
    // the first.
    Funnel funnel = maybeCreateFunnel(funnelDef, (short) mRandom.nextInt(Short.MAX_VALUE));

    FunnelConfig config;

    // A null funnel means the sampler rejected it. The caller still gets a config, the shared
    // no-op one built with false.
    if (funnel != null) {
      // This funnel need to be logged

      mFunnels.put(getKey(funnelDef), funnel);
      BLog.d(TAG, "Start funnel %s with id %d", funnel.getName(), funnel.getId());
      config = funnel.getConfig();
    } else {
      // This funnel is not sampled and does not need to be logged
      config = NO_OP_FUNNEL_CONFIG;
    }

    return config;
  }

  /**
   * Start a funnel with an instance id. If there is an existing
   * funnel with the same key,
   * we restart that one anyway.
   *
   * Precondition:
   * Funnel is not running with the same Funnel ID (will restart
   * if exists)
   *
   * Postcondition:
   * Funnel is running with the given Funnel ID and instance ID
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID
   * @return Returns funnel config for the newly started funnel
   */
  @Override
  public synchronized FunnelConfig startFunnel(
      FunnelDefinition funnelDef,
      short instanceID) {
    // The key includes the instance ID, so several instances of one definition can run side by
    // side. Only the one with the same instance is restarted.
    int funnelKey = getKey(funnelDef, instanceID);
    endFunnelIfExists(funnelKey);

    Funnel funnel = maybeCreateFunnel(funnelDef, instanceID);
    FunnelConfig config;

    if (funnel != null) {
      // This funnel need to be logged
      mFunnels.put(funnelKey, funnel);
      BLog.d(TAG,
          "Start funnel %s with id %d and instance id %d",
          funnel.getName(),
          funnel.getId(),
          funnel.getInstanceId());
      config = funnel.getConfig();
    } else {
      // This funnel is not sampled and does not need to be logged
      config = NO_OP_FUNNEL_CONFIG;
    }

    return config;
  }

  /**
   * Returns null when the sampler answers NOT_SAMPLED. Otherwise the returned rate is stored on
   * the funnel.
   */
  private Funnel maybeCreateFunnel(FunnelDefinition funnelDef, short instanceId) {
    int samplingRate = mSampler.sample(funnelDef);
    Funnel funnel;

    if (samplingRate == Sampler.NOT_SAMPLED) {
      funnel = null;
      BLog.d(TAG, "Funnel %s is not sampled", funnelDef.name);
    } else {
      funnel = new Funnel(funnelDef, instanceId, new FunnelConfig(true), samplingRate);
    }

    return funnel;
  }

  /**
   * An existing funnel is removed and committed with a RESTART end action before the new one takes
   * its key. With no funnel under the key, nothing is sent.
   */
  private synchronized void endFunnelIfExists(int key) {
    Funnel funnel = mFunnels.get(key);
    if (funnel == null) {
      return;
    }

    mFunnels.remove(key);
    funnel.appendAction(
        new Funnel.Action(
                "funnel_end",
                (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
                Funnel.EndType.RESTART.tag()));
    commitFunnel(funnel);
    BLog.d(TAG, "Ended funnel %s due to restart", funnel.getName());
  }

  /**
   * Funnel ID goes in the upper 16 bits and instance ID in the lower 16. Example: id 3, instance 5
   * gives 0x00030005 = 196613.
   */
  private int getKey(FunnelDefinition funnelDef, short instanceID) {
    return ((int) funnelDef.id << 16) | (instanceID & 0xFFFF);
  }

  /**
   * A bare funnel ID equals the combined key with instance 0, so both start forms share the same
   * slot for instance 0.
   */
  private int getKey(FunnelDefinition funnelDef) {
    return (int) funnelDef.id;
  }

  /**
   * Add a tag to the running funnel with a given funnel ID.
   *
   * Precondition:
   * None
   *
   * Postcondition:
   * The funnel with the Funnel ID, if running, has the given tag
   *
   * @param funnelDef Funnel Definition
   * @param tag tag to be added
   */
  @Override
  public synchronized void addFunnelTag(
      FunnelDefinition funnelDef,
      String tag) {
    addTagIfFunnelExists(getKey(funnelDef), tag);
  }

  /**
   * Add a tag to the running funnel with a given funnel ID and instance ID.
   *
   * Precondition:
   * None
   *
   * Postcondition:
   * The funnel with the Funnel ID and instance ID, if running, has the
   * given tag
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID
   * @param tag tag to be added
   */
  @Override
  public synchronized void addFunnelTag(
      FunnelDefinition funnelDef,
      short instanceID,
      String tag) {
    addTagIfFunnelExists(getKey(funnelDef, instanceID), tag);
  }

  private synchronized void addTagIfFunnelExists(int funnelKey, String tag) {
    Funnel funnel = mFunnels.get(funnelKey);

    // Tags for funnels that are not running or not sampled are silently dropped.
    if (funnel != null) {
      funnel.addTag(tag);
      BLog.d(TAG, "added tag %s to funnel with key %d", tag, funnelKey);
    }
  }

  /**
   * Append an action to the list of actions.
   *
   * Precondition on {@link #appendAction(FunnelDefinition, String)}:
   * Funnel is running with the Funnel ID
   *
   * Postcondition on {@link #appendAction(FunnelDefinition, String)}:
   * The action is appended to the list of actions for the funnel
   *
   * @param funnelDef Funnel Definition
   * @param action Action to be appended
   */
  @Override
  public synchronized void appendAction(
      FunnelDefinition funnelDef,
      String action) {
    appendActionIfFunnelExists(getKey(funnelDef), action, null);
  }

  /**
   * Append an action to the list of actions.
   *
   * Precondition on {@link #appendAction(FunnelDefinition, short, String)}
   * :
   * Funnel is running with the Funnel ID and instance ID
   *
   * Postcondition on {@link #appendAction(FunnelDefinition, short, String)}
   * :
   * The action is appended to the list of actions for the funnel
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID
   * @param action Action to be appended
   */
  @Override
  public synchronized void appendAction(
      FunnelDefinition funnelDef,
      short instanceID,
      String action) {
    appendActionIfFunnelExists(getKey(funnelDef, instanceID), action, null);
  }

  /**
   * Append an action to the list of actions with an action tag.
   *
   * Precondition on {@link #appendActionWithTag(FunnelDefinition, String,
   * String)}:
   * Funnel is running with the Funnel ID
   *
   * Postcondition on {@link #appendActionWithTag(FunnelDefinition, String,
   * String)}:
   * The action is appended to the list of actions for the funnel
   *
   * @param funnelDef Funnel Definition
   * @param action Action to be appended
   * @param actionTag a tag just for this action
   */
  @Override
  public synchronized void appendActionWithTag(
      FunnelDefinition funnelDef,
      String action,
      String actionTag) {
    appendActionIfFunnelExists(getKey(funnelDef), action, actionTag);
  }

  /**
   * Append an action to the list of actions with an action tag.
   *
   * Precondition on {@link #appendActionWithTag(FunnelDefinition, short,
   * String, String)}:
   * Funnel is running with the Funnel ID and instance ID
   *
   * Postcondition on {@link #appendActionWithTag(FunnelDefinition, short,
   * String, String)}:
   * The action is appended to the list of actions for the funnel
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID
   * @param action Action to be appended
   * @param actionTag a tag just for this action
   */
  @Override
  public synchronized void appendActionWithTag(
      FunnelDefinition funnelDef,
      short instanceID,
      String action,
      String actionTag) {
    appendActionIfFunnelExists(getKey(funnelDef, instanceID), action, actionTag);
  }

  private synchronized void appendActionIfFunnelExists(
      int funnelKey,
      String action,
      String actionTag) {
    Funnel funnel = mFunnels.get(funnelKey);

    // Actions for unknown or unsampled funnels are ignored.
    if (funnel == null) {
      return;
    }

    // Action time is milliseconds since the funnel was created, truncated to int.
    Funnel.Action actionObj = new Funnel.Action(
        action,
        (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
        actionTag);

    funnel.appendAction(actionObj);

    BLog.d(TAG, "appended action %s to funnel with key %d", action, funnelKey);

    // Once full, the funnel is committed with an ACTIONS_FULL end and dropped, so later actions
    // under this key are ignored until a restart.
    if (!funnel.canAcceptMoreAction()) {
      // No more actions can be appended, need to end this funnel
      endFullFunnel(funnel);
      mFunnels.remove(funnelKey);
    }
  }

  /**
   * Does not remove the funnel from the map; the caller must do that.
   */
  private void endFullFunnel(Funnel funnel) {
    funnel.appendAction(
        new Funnel.Action(
                "funnel_end",
                (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
                Funnel.EndType.ACTIONS_FULL.tag()));
    commitFunnel(funnel);
    BLog.d(
        TAG,
        "Ended funnel %s with id %d and instance id %d, that has reached action size limit",
        funnel.getName(),
        funnel.getId(),
        funnel.getInstanceId());
  }

  /**
   * Cancel a running funnel with an instance ID.
   *
   * Precondition:
   * Funnel is running with the Funnel ID
   *
   * Postcondition:
   * The funnel with the Funnel ID is stopped but is not logged
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID of the running funnel
   */
  @Override
  public synchronized void cancelFunnel(FunnelDefinition funnelDef, short instanceID) {
    cancelFunnelIfExists(getKey(funnelDef, instanceID));
  }

  /**
   * Cancel a running funnel.
   *
   * Precondition:
   * Funnel is running with the Funnel ID
   *
   * Postcondition:
   * The funnel with the Funnel ID is stopped but is not logged
   *
   * @param funnelDef Funnel Definition
   */
  @Override
  public synchronized void cancelFunnel(FunnelDefinition funnelDef) {
    cancelFunnelIfExists(getKey(funnelDef));
  }

  /**
   * Removal without commit: the funnel's data is discarded and never sent.
   */
  private synchronized void cancelFunnelIfExists(int funnelKey) {
    mFunnels.remove(funnelKey);
  }

  /**
   * End a running funnel with instance ID.
   *
   * Precondition:
   * A running funnel with Funnel ID and instance ID exists
   *
   * Postcondition:
   * The funnel with the Funnel ID and instance ID is ended and logged
   *
   * @param funnelDef Funnel Definition
   * @param instanceID Instance ID of the running funnel
   */
  @Override
  public synchronized void endFunnel(FunnelDefinition funnelDef, short instanceID) {
    explicitlyEndFunnelIfExists(getKey(funnelDef, instanceID));
  }

  /**
   * End a running funnel.
   *
   * Precondition:
   * A running funnel with Funnel ID exists
   *
   * Postcondition:
   * The funnel with the Funnel ID is ended and logged
   *
   * @param funnelDef Funnel Definition
   */
  @Override
  public synchronized void endFunnel(FunnelDefinition funnelDef) {
    explicitlyEndFunnelIfExists(getKey(funnelDef));
  }

  /**
   * The funnel is removed before committing so it cannot be ended twice.
   */
  private synchronized void explicitlyEndFunnelIfExists(int funnelKey) {
    Funnel funnel = mFunnels.get(funnelKey);

    if (funnel == null) {
      return;
    }

    mFunnels.remove(funnelKey);
    funnel.appendAction(
        new Funnel.Action(
                "funnel_end",
                (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
                Funnel.EndType.EXPLICIT.tag()));
    commitFunnel(funnel);
    BLog.d(
        TAG,
        "Explicitly ended funnel %s with id %d and instance id %d",
        funnel.getName(),
        funnel.getId(),
        funnel.getInstanceId());
  }

  /**
   * Commits but leaves the funnel in the map; onAppBackground removes it when this returns true.
   */
  private boolean maybeEndFunnelOnSessionEnd(Funnel funnel) {
    boolean ended;

    if (funnel.getConfig().getShouldEndOnUserLeavingTheApp()) {
      funnel.appendAction(
          new Funnel.Action(
                  "funnel_end",
                  (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
                  Funnel.EndType.SESSION_END.tag()));
      commitFunnel(funnel);
      BLog.d(
          TAG,
          "Ended funnel %s with id %d and instance id %d due to user left "
              + "the app",
          funnel.getName(),
          funnel.getId(),
          funnel.getInstanceId());
      ended = true;
    } else {
      ended = false;
    }

    return ended;
  }

  private boolean maybeEndFunnelOnTimeout(Funnel funnel) {
    boolean ended = false;

    // Idle time is measured from the last update, not creation. Example: 30 seconds gives 30000
    // ms, and the funnel ends once more than 30000 ms have passed.
    if (System.currentTimeMillis() - funnel.getLastUpdatedTimeStamp() >
        funnel.getConfig().getSecondsToEndSinceLastUpdate() * MS_PER_SECOND) {
      funnel.appendAction(
          new Funnel.Action(
                  "funnel_end",
                  (int) (System.currentTimeMillis() - funnel.getCreatedTimeStamp()),
                  Funnel.EndType.TIMEOUT.tag()));
      // As with session end, removal from the map is left to onAppBackground.
      commitFunnel(funnel);
      BLog.d(
          TAG,
          "Ended funnel %s with id %d and instance id %d due to timeout",
          funnel.getName(),
          funnel.getId(),
          funnel.getInstanceId());
      ended = true;
    }

    return ended;
  }

  private void commitFunnel(Funnel funnel) {
    mEventSender.send(funnel);
  }
}
