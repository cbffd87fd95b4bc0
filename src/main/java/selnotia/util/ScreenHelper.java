/*
 * Reports the screen height in pixels from the display metrics, either for the context held since
 * construction or, through the static form, for any context passed in.
 */
package selnotia.util;

import android.content.Context;

public class ScreenHelper {
    private final Context context;

    public ScreenHelper(Context context) {
        this.context = context;
    }

    public int getScreenHeight() {
        return getScreenHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
