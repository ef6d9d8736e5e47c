package com.facebook.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class RectUtil {
  /**
   * Fills {@code outRect} with the specified view's hit rect, offset by the positions of its
   * parents up to (but not including) {@code ancestor}, or until a parent that is not a
   * {@link View} is reached.
   *
   * By taking a {@code outRect} parameter, the caller gets to decide where the rect is allocated
   * and can reuse the object when doing multiple calls.
   */
  public static void getHitRectInAncestorCoordinates(
      View view,
      ViewParent ancestor,
      Rect outRect) {
    view.getHitRect(outRect);
    ViewParent p = view.getParent();
    // Stops before ancestor; if ancestor is never reached, offsets accumulate up to the root view.
    while (p != ancestor && p != null && p instanceof View) {
      View pView = (View)p;
      // Each parent's left and top move the rect from that parent's space into its own parent's
      // space, ignoring scroll offsets.
      outRect.offset(pView.getLeft(), pView.getTop());
      p = pView.getParent();
    }
  }
}
