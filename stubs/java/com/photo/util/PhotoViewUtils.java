// Stand-in for the photo preview library: keeps each view's photo file path for its preview.
package com.photo.util;

import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class PhotoViewUtils {
    private static final Map<ImageView, String> paths = new WeakHashMap<ImageView, String>();

    public static void bindPath(ImageView view, String path) {
        paths.put(view, path);
    }

    public static String getPath(ImageView view) {
        return paths.get(view);
    }
}
