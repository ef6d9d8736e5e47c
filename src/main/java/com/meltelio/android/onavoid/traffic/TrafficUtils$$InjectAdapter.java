package com.meltelio.android.onavoid.traffic;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding that creates instances of
 * {@link com.meltelio.android.onavoid.traffic.TrafficUtils}.
 */
public final class TrafficUtils$$InjectAdapter extends Binding<TrafficUtils>implements Provider<TrafficUtils> {
  /**
   * Creates a new binding to
   * {@link com.meltelio.android.onavoid.traffic.TrafficUtils}.
   */
  public TrafficUtils$$InjectAdapter() {
    // Binds TrafficUtils under its provide key and members key. false marks the binding as not a
    // singleton, so get builds a new instance on every call.
    super("com.meltelio.android.onavoid.traffic.TrafficUtils", "members/com.meltelio.android.onavoid.traffic.TrafficUtils", false, TrafficUtils.class);
  }
  @Override()
  public TrafficUtils get() {
        TrafficUtils result = new TrafficUtils();
    return result;
  }
}
