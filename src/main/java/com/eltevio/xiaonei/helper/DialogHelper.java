/*
 * Shows a yes/no AlertDialog built from string resources. Only the positive button calls the
 * listener; the negative button just closes the dialog.
 */
package com.eltevio.xiaonei.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    public static void showConfirm(Context context, int msgRes, int okRes, int cancelRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(msgRes).setPositiveButton(okRes, listener)
                .setNegativeButton(cancelRes, null).show();
    }
}
