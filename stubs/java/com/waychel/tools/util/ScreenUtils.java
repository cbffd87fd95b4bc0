// Stand-in for the waychel toolkit's screen helpers.
package com.waychel.tools.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
