package com.facebook.common.util;

import java.util.Iterator;
import java.util.List;

/**
 * Utility functions for TriState
 */
public class TriStateUtil {

  /**
   * & combine
   */
  public static Combiner<TriState> AND_COMBINER = new Combiner<TriState>() {
    @Override
    public TriState combine(TriState a, TriState b) {
      // Both set: plain boolean AND. Otherwise an unset side is ignored, so AND(UNSET, NO) is NO
      // and AND(UNSET, UNSET) is UNSET.
      return
        a.isSet() && b.isSet() ?
          a.asBoolean() && b.asBoolean() ?
              TriState.YES :
              TriState.NO
        : a.isSet() ?
            a :
            b;
    }
  };

  /**
   * | combine
   */
  public static Combiner<TriState> OR_COMBINER = new Combiner<TriState>() {
    @Override
    public TriState combine(TriState a, TriState b) {
      // Both set: plain boolean OR. Otherwise the set side wins, so OR(UNSET, YES) is YES.
      return
        a.isSet() && b.isSet() ?
          a.asBoolean() || b.asBoolean() ?
              TriState.YES :
              TriState.NO
        : a.isSet() ?
            a :
            b;
    }
  };

  /**
   * Combine a list of TriState values using either AND or OR semantics.
   * Controlled by the early termination parameter and the combiner passed in.
   * For example
   *          Combine it
   * YES,YES,NO YES  NO
   * NO, ?  ,?  NO   NO
   *
   * @param triStates the list of TriState values
   * @param combiner the bin combine function
   * @param earlyTerminate the value of TState which allows for early termination
   * @return the TriState value or TriState.UNSET if the list is empty
   */
  public static TriState combine(
      final List<TriState> triStates,
      final Combiner<TriState> combiner,
      final TriState earlyTerminate) {
    // An empty list has no first element, so UNSET is returned instead of calling next.
    if (triStates.isEmpty()) {
      return TriState.UNSET;
    }
    Iterator<TriState> it = triStates.iterator();
    // A single-element list returns that element without invoking the combiner.
    TriState curr = it.next();
    while (it.hasNext()) {
      curr = combiner.combine(curr, it.next());
      // Stops once the result equals earlyTerminate, e.g. NO for AND, since later values cannot
      // change it.
      if (curr == earlyTerminate) {
        break;
      }
    }
    return curr;
  }
}
