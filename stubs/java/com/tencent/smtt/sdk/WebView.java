// Stand-in for the Tencent X5 browser view: Android's own WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * X5's WebView wraps its own core rather than extending Android's.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
