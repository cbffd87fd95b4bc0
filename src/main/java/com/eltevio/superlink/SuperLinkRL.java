/*
 * Wraps one WebView that renders rich-link html. Each new instance also adds its WebView to the
 * static webViews list, so code elsewhere can reach every view created this way.
 */
package com.eltevio.superlink;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the WebView of a rich-link post; webViews lists those alive.
 */
public class SuperLinkRL extends RelativeLayout {
    public static List<WebView> webViews = new ArrayList<WebView>();
    private final WebView webView;

    public SuperLinkRL(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        webViews.add(webView);
    }

    public void loadHtml(String html) {
        // The html is loaded as UTF-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
