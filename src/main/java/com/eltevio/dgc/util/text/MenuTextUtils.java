/*
 * Normalizes a menu label. For example, "  New\n  post " becomes "New post", and null becomes an
 * empty string.
 */
package com.eltevio.dgc.util.text;

public class MenuTextUtils {
    /**
     * A menu label on one line, without surrounding blanks.
     */
    public static String format(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
