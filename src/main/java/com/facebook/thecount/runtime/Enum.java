package com.facebook.thecount.runtime;

/**
 * Runtime support for enumerated types.
 */
public class Enum {

  public static int ordinal(int self) {
    return self;
  }

  public static boolean equals(int self, int that) {
    return self == that;
  }

  public static int hashCode(int self) {
    return self;
  }

  public static Object clone(int self) throws CloneNotSupportedException {
    // Enum values can never be cloned.
    throw new CloneNotSupportedException();
  }

  public static int compareTo(int self, int that) {
    // Compares explicitly instead of subtracting, which could overflow for values far apart.
    return (self > that) ? 1 : (self < that) ? -1 : 0;
  }

  public static void finalize(int self) {
  }

  /**
   * Returns an array of the given length with every element set to its ordinal.
   */
  protected static int[] $values(int length) {
    // Every element holds its own ordinal, so for length 3 the result is {0, 1, 2}.
    int[] result = new int[length];
    for (int i = 0; i < result.length; i++) {
      result[i] = i;
    }
    return result;
  }

}
