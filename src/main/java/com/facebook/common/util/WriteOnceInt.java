package com.facebook.common.util;

/**
 * Holder for a value that should be set exactly once. If the value is not set, the
 * getter throws IllegalStateException. If it is set more than once, the setter throws
 * IllegalStateException.
 */
public final class WriteOnceInt {
  /**
   * Tracks assignment separately because every int, including 0, is a legal stored value.
   */
  private boolean mIsSet;
  private int mValue;

  public WriteOnceInt() {
  }

  public WriteOnceInt(int value) {
    mIsSet = true;
    mValue = value;
  }

  public boolean isSet() {
    return mIsSet;
  }

  public int get() {
    if (!mIsSet) {
      throw new IllegalStateException();
    }

    return mValue;
  }

  public void set(int value) {
    if (mIsSet) {
      throw new IllegalStateException();
    }

    mValue = value;
    mIsSet = true;
  }

  /**
   * Non-throwing variant of set: returns false and keeps the first value if already set.
   */
  public boolean trySet(int value) {
    if (mIsSet) {
      return false;
    } else {
      mValue = value;
      mIsSet = true;
      return true;
    }
  }
}
