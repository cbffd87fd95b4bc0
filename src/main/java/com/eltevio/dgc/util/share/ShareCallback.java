/*
 * Share listener tied to one post screen, which it keeps for as long as the listener lives. The
 * platform name passed to onComplete is not used.
 */
package com.eltevio.dgc.util.share;

import cn.sharesdk.framework.PlatformActionListener;
import selnotia.lbbs.LbbsPostViewActivity;

/**
 * On a completed share, asks the post screen for the share experience.
 */
public class ShareCallback implements PlatformActionListener {
    private final LbbsPostViewActivity activity;

    public ShareCallback(LbbsPostViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String platform) {
        activity.requestShareExp();
    }
}
