/*
 * Helpers for picking the largest or smallest of comparable values, interpolating linearly between
 * two bounds, clamping into a range, finding a value's fraction of a range, and remapping a value
 * from one range onto another. The clamped variants pass the result of norm or map through clamp,
 * so their output stays inside the target range.
 */
package com.facebook.common.util;

public class MathUtil {
  /**
   * Replaces only when strictly less, so on ties the earliest value is kept; with no others, first
   * is returned.
   */
  public static <T extends Comparable<T>> T max(T first, T... others) {
    T max = first;
    for (T other : others) {
      if (max.compareTo(other) < 0) {
        max = other;
      }
    }
    return max;
  }

  public static <T extends Comparable<T>> T min(T first, T... others) {
    T min = first;
    for (T other : others) {
      if (min.compareTo(other) > 0) {
        min = other;
      }
    }
    return min;
  }

  /**
   * Rounds the scaled difference before adding start, e.g. lerp(10, 20, 0.25f) gives round(2.5) =
   * 3, plus 10 = 13.
   */
  public static int lerp(int start, int stop, float amount) {
    return Math.round((stop - start) * amount) + start;
  }

  public static float lerp(float start, float stop, float amount) {
    return ((stop - start) * amount) + start;
  }

  public static double lerp(double start, double stop, double amount) {
    return ((stop - start) * amount) + start;
  }

  public static int clamp(int value, int min, int max) {
    return Math.min(max, Math.max(min, value));
  }

  public static float clamp(float value, float min, float max) {
    return Math.min(max, Math.max(min, value));
  }

  public static double clamp(double value, double min, double max) {
    return Math.min(max, Math.max(min, value));
  }

  /**
   * Gives the fraction of the way from start to stop; equal start and stop divide by zero.
   */
  public static float norm(float value, float start, float stop) {
    return (value - start) / (stop - start);
  }

  public static double norm(double value, double start, double stop) {
    return (value - start) / (stop - start);
  }

  public static float clampedNorm(float value, float start, float stop) {
    return clamp(norm(value, start, stop), 0f, 1f);
  }

  public static double clampedNorm(double value, double start, double stop) {
    return clamp(norm(value, start, stop), 0, 1);
  }

  /**
   * The float cast keeps the ratio from being truncated by integer division: map(5, 0, 10, 100,
   * 200) gives 0.5 * 100 = 50, plus 100 = 150.
   */
  public static int map(int value, int start1, int stop1, int start2, int stop2) {
    return Math.round(((float)(value - start1) / (stop1 - start1)) * (stop2 - start2)) + start2;
  }

  public static float map(float value, float start1, float stop1, float start2, float stop2) {
    return (((value - start1) / (stop1 - start1)) * (stop2 - start2)) + start2;
  }

  public static double map(double value, double start1, double stop1, double start2, double stop2) {
    return (((value - start1) / (stop1 - start1)) * (stop2 - start2)) + start2;
  }

  /**
   * Clamps between the smaller and larger of start2 and stop2, so descending targets work:
   * clampedMap(15, 0, 10, 200, 100) maps to 50, then clamps to 100.
   */
  public static int clampedMap(int value, int start1, int stop1, int start2, int stop2) {
    return clamp(map(value, start1, stop1, start2, stop2), Math.min(start2, stop2), Math.max(start2, stop2));
  }

  public static float clampedMap(float value, float start1, float stop1, float start2, float stop2) {
    return clamp(map(value, start1, stop1, start2, stop2), Math.min(start2, stop2), Math.max(start2, stop2));
  }

  public static double clampedMap(double value, double start1, double stop1, double start2, double stop2) {
    return clamp(map(value, start1, stop1, start2, stop2), Math.min(start2, stop2), Math.max(start2, stop2));
  }
}
