/*
 * Popup that briefly shows a message with experience and point amounts. The constructor passes a
 * new TextView as the content view and keeps it for later text updates. show formats the text,
 * centres the popup over the anchor's window, and schedules its dismissal on the anchor's message
 * queue 2000 ms later.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import selnotia.yocheese.R;

/**
 * A short tip of the experience and points gained.
 */
public class ExpTipPopup extends PopupWindow {
    private final View anchor;
    private final TextView text;

    public ExpTipPopup(Context context, View anchor) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        text = (TextView) getContentView();
        text.setBackgroundResource(R.color.tip_bg);
        text.setTextColor(0xffffffff);
        // These padding values are raw pixels, not dp.
        text.setPadding(32, 24, 32, 24);
    }

    public void show(String msg, int exp, int point) {
        text.setText(anchor.getContext().getString(R.string.exp_tip, msg, exp, point));
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        anchor.postDelayed(this::dismiss, 2000);
    }
}
