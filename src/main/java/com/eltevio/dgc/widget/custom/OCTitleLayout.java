/*
 * Title bar inflated from a layout that exposes its left button, title text and right container.
 * Double-tap detection compares each title tap with the previous one, which is stored in lastTap.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import selnotia.yocheese.R;

/**
 * The title bar: a left button, the title, and a right area; a double tap on the title scrolls a list to the top.
 */
public class OCTitleLayout extends LinearLayout {
    /**
     * Uptime of the previous title tap. Because it starts at 0, the first tap only records its
     * time.
     */
    private long lastTap;

    public OCTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.oc_title_layout, this);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public View getLeftBtn() {
        return findViewById(R.id.title_left);
    }

    public LinearLayout getRightExpandLL() {
        return (LinearLayout) findViewById(R.id.title_right);
    }

    public void setDoubleClickListener(final ListView listView) {
        // Setting this listener replaces any other click listener on the title text.
        findViewById(R.id.title_text).setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            // Taps less than 500 ms apart jump the list to its first row; taps at 10000 and 10300
            // ms differ by 300 and scroll. lastTap updates on every tap, so a third quick tap
            // scrolls again.
            if (now - lastTap < 500) {
                listView.setSelection(0);
            }
            lastTap = now;
        });
    }
}
