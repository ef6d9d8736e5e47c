/*
 * Breaks a phrase into two lines at the middle space, chosen by count of spaces rather than by
 * character length; whitespace elsewhere is trimmed and collapsed to single spaces.
 */
package com.meltelio.android.common.utils;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class TextWrapUtils {
    /**
     * Collapses whitespace and replaces the middle space with a line break.
     */
    public static CharSequence wrapToTwoLines(final CharSequence input) {
        // After collapsing, words are separated by single spaces, e.g. "a b c d" has spaces at 1,
        // 3 and 5, and the middle one at 3 gives "a b" then "c d".
        CharSequence withCollapsedSpaces = CharMatcher.whitespace().trimAndCollapseFrom(input, ' ');
        List<Integer> whitespaceIndexes = whitespaceIndexes(withCollapsedSpaces);
        if (!whitespaceIndexes.isEmpty()) {
            int middleWhitespaceIndex = getMiddleElement(whitespaceIndexes);
            return new StringBuilder(withCollapsedSpaces.length())
                    .append(withCollapsedSpaces, 0, middleWhitespaceIndex)
                    .append('\n')
                    .append(withCollapsedSpaces, middleWhitespaceIndex + 1, withCollapsedSpaces.length());
        } else { // One word only - treat as desirable.
            // With no space, the untouched input is returned, without trimming.
            return input;
        }
    }
    
    private static <T> T getMiddleElement(List<T> list) {
        Preconditions.checkArgument(!list.isEmpty());
        int size = list.size();
        int middleIndex = (size - 1) / 2; // Always take the smaller middle. For size=1 take #0, size=3 take #1 etc.
        return list.get(middleIndex);
    }
    
    private static List<Integer> whitespaceIndexes(CharSequence input) {
        List<Integer> result = Lists.newArrayList();
        for (int i = 0; i < input.length(); i++) {
            if (CharMatcher.whitespace().matches(input.charAt(i))) {
                result.add(i);
            }
        }
        return result;
    }
}
