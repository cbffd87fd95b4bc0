// Stand-in for the waychel toolkit's logger.
package com.waychel.tools.util;

import android.util.Log;

public class LogUtils {
    public static void debug(String msg) {
        Log.d("waychel", msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e("waychel", "" + msg, e);
    }
}
