/*
 * Keeps unsent reply text in a private SharedPreferences file keyed by reply id. getDraft returns
 * an empty string when no draft was saved, and apply writes to disk in the background.
 */
package com.eltevio.xiaonei.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unsent reply text, kept per reply id.
 */
public class ReplyDraftUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reply_drafts", Context.MODE_PRIVATE);
    }

    public static String getDraft(Context context, String replyId) {
        return prefs(context).getString(replyId, "");
    }

    public static void saveDraft(Context context, String replyId, String text) {
        prefs(context).edit().putString(replyId, text).apply();
    }
}
