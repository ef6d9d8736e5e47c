package com.facebook.common.util;

/**
 * Represents a value that can be in one of 3 states:
 *  - Set to an instance of a T object
 *  - Set to null
 *  - Unset (including, when initially created)
 *
 */
public class GenericTriState<T> {
  /**
   * isSet tells an unset state apart from one set to null, since value is null in both.
   */
  private boolean isSet;
  private T value;

  private GenericTriState() {
    isSet = false;
    value = null;
  }

  private GenericTriState(T value) {
    isSet = true;
    this.value = value;
  }

  public static <T> GenericTriState<T> empty() {
    return new GenericTriState<T>();
  }

  public static <T> GenericTriState<T> of(T value) {
    return new GenericTriState<T>(value);
  }

  public boolean isSet() {
    return isSet;
  }

  public void unset() {
    isSet = false;
    value = null;
  }

  /**
   * Throws when unset, so a null result always means the value was set to null.
   */
  public T value() {
    if (!isSet) {
      throw new IllegalStateException("Must be set in order to get value");
    }
    return value;
  }

  /**
   * Returns <code>null</code> if this tri-state is unset or if its value is set to
   * <code>null</code>. Useful if you don't care which one of those cases you are in.
   */
  public T valueOrNull() {
    return isSet ? value : null;
  }

  /**
   * Passing null still marks the state as set.
   */
  public void setValue(T value) {
    isSet = true;
    this.value = value;
  }
}
