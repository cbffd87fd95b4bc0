/*
 * Turns a post's flag bit mask into colored HTML markers that are placed before its subject.
 */
package selnotia.util;

public class FlagHtmlUtils {
    private static final int[] BITS = {1, 2, 4, 64};
    private static final String[] MARKS = {"Channel", "Good", "Hot", "Closed"};

    /**
     * A marker for each flag bit shown in front of a subject.
     */
    public static String getFlagHtml(int flag) {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < BITS.length; i++) {
            // Each bit in BITS pairs with the label at the same index in MARKS. For example, flag
            // 66 (2 + 64) gives the Good then Closed markers in array order, and flag 0 gives an
            // empty string.
            if ((flag & BITS[i]) > 0) {
                html.append("<font color='#e8541e'>[").append(MARKS[i]).append("]</font> ");
            }
        }
        return html.toString();
    }
}
