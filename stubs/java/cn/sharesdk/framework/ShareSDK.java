// Stand-in for the ShareSDK social share service: it keeps the app key; sharing goes to Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    static String appKey;

    /**
     * Only keeps the key; ShareSDK's initSDK also starts the SDK.
     */
    public static void initSDK(Context context, String appKey) {
        ShareSDK.appKey = appKey;
    }
}
