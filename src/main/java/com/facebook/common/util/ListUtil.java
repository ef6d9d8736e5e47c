package com.facebook.common.util;

import java.util.List;

public class ListUtil {
  /**
   * Returns a subList exactly like List.subList, except clamps the start and end indices
   * to the size of the list.  Additionally, the end index right-exclusive.
   */
  public static <T> List<T> safeSubList(List<T> list, int fromIndex, int toIndex) {
    // Clamps only the low end of fromIndex and the high end of toIndex, so fromIndex above toIndex
    // or above the size still throws from subList.
    fromIndex = Math.max(0, fromIndex);
    toIndex = Math.min(list.size(), toIndex);
    return list.subList(fromIndex, toIndex);
  }
}
