/*
 * Opens a per-user history store whose database file name contains the uid, so each user's history
 * lives in its own file.
 */
package com.eltevio.dgc.util;

import android.content.Context;

import com.waychel.tools.db.HistoryDao;

public class DbHelper {
    /**
     * The history store of the given user.
     */
    public static HistoryDao getDb(Context context, String uid) {
        return new HistoryDao(context, "history_" + uid + ".db");
    }
}
