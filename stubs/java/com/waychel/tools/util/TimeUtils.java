// Stand-in for the waychel toolkit's time formatting.
package com.waychel.tools.util;

import android.content.Context;
import android.text.format.DateFormat;

public class TimeUtils {
    public static String formatTime(Context context, long millis) {
        return DateFormat.format("yyyy-MM-dd HH:mm", millis).toString();
    }
}
