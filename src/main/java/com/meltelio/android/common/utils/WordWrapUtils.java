package com.meltelio.android.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Greedy word wrap over measured word widths, and the narrowest width that keeps the line count of
 * the full view width (so wrapped lines come out about even).
 */
public class WordWrapUtils {
  private final float spaceWidth;
  public final int viewWidth;
  private final List<Float> wordLengths;

  public WordWrapUtils(float spaceWidth, int viewWidth, List<Float> wordLengths) {
    this.spaceWidth = spaceWidth;
    this.viewWidth = viewWidth;
    this.wordLengths = wordLengths;
  }

  /** The widths of the lines when wrapping at maxWidth; a word wider than that has its own line. */
  public List<Float> getLineLengthsForMaxWidth(int maxWidth) {
    // -1 means no line has started yet. With spaceWidth 5, words 30, 40 and 20, and maxWidth 80:
    // 30+5+40=75 fits and 75+5+20=100 does not, giving [75, 20]. No words give an empty list.
    List<Float> lines = new ArrayList<Float>();
    float current = -1;
    for (float word : wordLengths) {
      if (current >= 0 && current + spaceWidth + word <= maxWidth) {
        current += spaceWidth + word;
      } else {
        if (current >= 0) {
          lines.add(current);
        }
        current = word;
      }
    }
    if (current >= 0) {
      lines.add(current);
    }
    return lines;
  }

  public int getBestWidth() {
    int numLines = getLineLengthsForMaxWidth(viewWidth).size();
    int low = 0;
    int high = viewWidth;
    // Binary search over 0..viewWidth for the smallest width with no more lines than at viewWidth.
    // It relies on the line count never growing as the width grows. Two words of 30 with space 5
    // fit on one line from width 65 up, so the result is 65. No words give 0.
    while (low < high) {
      int mid = (low + high) / 2;
      if (getLineLengthsForMaxWidth(mid).size() <= numLines) {
        high = mid;
      } else {
        low = mid + 1;
      }
    }
    return high;
  }
}
