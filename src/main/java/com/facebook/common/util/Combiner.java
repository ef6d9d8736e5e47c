package com.facebook.common.util;

/**
 * Interface for binary combine operations. In the general
 * case the operation is assumed not to be commutative, i.e.
 * (combine(a,b) != combine(b,a)).
 */
public interface Combiner<T> {
  /**
   * Callers must keep argument order, since a and b may not be swapped.
   */
  public T combine(T a, T b);
}
