package com.facebook.common.util;

import java.util.List;

public class ListUtil {
  /**
   * Returns a subList exactly like List.subList, except clamps the start and end indices
   * to the size of the list.  Additionally, the end index right-exclusive.
   */
  public static <T> List<T> safeSubList(List<T> list, int fromIndex, int toIndex) {
    // Clamps toIndex to the size, then clamps fromIndex to lie between zero and toIndex.
    toIndex = Math.min(list.size(), toIndex);
    fromIndex = Math.min(Math.max(0, fromIndex), toIndex);
    return list.subList(fromIndex, toIndex);
  }
}
