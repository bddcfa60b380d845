// Stand-in for mcxiaoke commons' StringUtils (com.mcxiaoke.commons.utils), which can't be had here:
// the two helpers the app calls.
package com.mcxiaoke.commons.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** The first maxLength characters of text (all of it when shorter); null stays null. */
    public static String safeSubString(String text, int maxLength) {
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
