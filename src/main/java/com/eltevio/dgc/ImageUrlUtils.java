/*
 * Builds request and image URLs from format string resources, then passes each one through
 * ApiManager.redirect.
 */
package com.eltevio.dgc;

import android.content.Context;

import com.eltevio.api.ApiManager;

public class ImageUrlUtils {
    /**
     * Fills the url string resource with the id; a width and height, when given, are appended.
     */
    public static String getUrl(Context context, int resId, Object... idWidthHeight) {
        String url = String.format(context.getString(resId), idWidthHeight);
        // The first argument feeds the format. With three or more arguments, the second and third
        // become w and h, so arguments 12, 100, 80 give the formatted url plus "&w=100&h=80".
        return ApiManager.redirect(idWidthHeight.length > 2 ? url + "&w=" + idWidthHeight[1] + "&h=" + idWidthHeight[2] : url);
    }

    public static String getImgUrl(Context context, int resId, Object... idWidthHeight) {
        return getUrl(context, resId, idWidthHeight);
    }

    public static String getImageUrl(Context context, int resId, Object... idWidthHeight) {
        return getUrl(context, resId, idWidthHeight);
    }
}
