/*
 * Shows a single centered line of text whose message is swapped by the three show methods; a new
 * footer starts in the complete state.
 */
package selnotia.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import selnotia.yocheese.R;

/**
 * The list footer: loading, complete (tap for more) or an error.
 */
public class LoadingStatusLayout extends TextView {
    public LoadingStatusLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Padding is in raw pixels, 24 above and 24 below, and is not scaled by density.
        setPadding(0, 24, 0, 24);
        showComplete();
    }

    public void showLoading() {
        setText(R.string.oc_x_list_view_loading);
    }

    public void showComplete() {
        setText(R.string.load_more);
    }

    public void showError(String msg) {
        setText(msg);
    }
}
