/*
 * Normalizes comment text before it is sent. A null input gives an empty string instead of an
 * exception.
 */
package com.eltevio.dgc.util;

public class ContentUtils {
    /**
     * Tidies a comment before it is sent: trims it and folds runs of blank lines into one.
     */
    public static String format(String content) {
        // The regex needs three or more newlines in a row, each of which may follow whitespace.
        // Two newlines, which make a single blank line, are left as they are.
        return content == null ? "" : content.trim().replaceAll("(\\s*\\n){3,}", "\n\n");
    }
}
