/*
 * Progress dialog whose extra show method sets the message first, so a single call displays new
 * text.
 */
package com.eltevio.dgc.widget.custom;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public void show(String msg) {
        setMessage(msg);
        show();
    }
}
