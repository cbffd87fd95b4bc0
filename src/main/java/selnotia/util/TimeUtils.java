/*
 * Formats a millisecond time by delegating to a library formatter, passing it no context.
 */
package selnotia.util;

public class TimeUtils {
    public static String formatTime(long millis) {
        return com.waychel.tools.util.TimeUtils.formatTime(null, millis);
    }
}
