/*
 * Handles templates whose placeholders look like [[name]], matched lazily so each token ends at
 * the first closing brackets. Tokens can be listed, checked against an allowed set, or replaced
 * from a map.
 */
package com.meltelio.android.common.utils;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {
    // any-token - [[token-name]]
    // example: blabla [[zero]] [[one]] [[two]] [[one]] blabla
    private static final Pattern tokenPattern = Pattern.compile("\\[\\[(.+?)\\]\\]");

    /**
     * Throws on the first token missing from the map; e.g. Hi [[name]] with name mapped to Bob
     * gives Hi Bob.
     */
    public static String formatStringWithTokens(String original, Map<String, String> map)
            throws IllegalArgumentException {
        Matcher matcher = tokenPattern.matcher(original);
        StringBuffer newStr = new StringBuffer();
        while (matcher.find()) {
            String token = matcher.group(1);
            if (!map.containsKey(token)) {
                throw new IllegalArgumentException("Unknown token "+token);
            }
            // Appending an empty replacement and then the raw value keeps $ and backslashes in
            // values from being read as group references.
            matcher.appendReplacement(newStr, "");
            newStr.append(map.get(token)); // Insert string for token.
        }
        matcher.appendTail(newStr);
        return newStr.toString();
    }

    public static List<String> getTokens(String original) {
        List<String> tokens = Lists.newArrayList();
        Matcher matcher = tokenPattern.matcher(original);
        while(matcher.find()) {
            // Duplicates are kept, in order of appearance.
            tokens.add(matcher.group(1));
        }
        return tokens;
    }

    /**
     * A string with no tokens passes.
     */
    public static boolean verifyTokens(String original, Set<String> legalTokens) {
        for (String token : getTokens(original)) {
            if (!legalTokens.contains(token)) {
                return false;
            }
        }
        return true;
    }
}
