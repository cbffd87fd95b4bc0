/*
 * Fills small label views with a formatted user level, or with a role badge chosen from a manager
 * flag.
 */
package com.eltevio.dgc.util;

import android.view.View;
import android.widget.TextView;

import selnotia.yocheese.R;

public class LevelViewUtils {
    public static void showLevel(TextView view, int level) {
        view.setText(view.getContext().getString(R.string.user_level, level));
    }

    /**
     * Shows the role of a manager flag: 0 and -2 manage posts, 1 and 2 manage channels; others show nothing.
     */
    public static void showPm(TextView view, int pm, boolean show) {
        // Flags other than 0, -2, 1 and 2 give 0, which means no role. For example, pm 5 hides the
        // view even when show is true.
        int role = pm == 0 || pm == -2 ? R.string.role_admin : pm == 1 || pm == 2 ? R.string.role_moderator : 0;
        view.setVisibility(show && role != 0 ? View.VISIBLE : View.GONE);
        // With no role, the old text stays in place, but the view is already hidden.
        if (role != 0) {
            view.setText(role);
        }
    }
}
