/*
 * Turns post content into plain text for sharing.
 */
package com.eltevio.dgc.util;

import android.text.Html;

public class StringUtils {
    /**
     * Plain share text: image tags and markup taken out.
     */
    public static String toShareText(String content) {
        // Image tags are removed before HTML parsing so they leave nothing behind. Html.fromHtml
        // then drops the markup and decodes entities, and null stays null.
        return content == null ? null : Html.fromHtml(content.replaceAll("\\[img:[0-9]+\\]", "")).toString().trim();
    }
}
