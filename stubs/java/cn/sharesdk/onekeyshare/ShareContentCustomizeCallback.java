// Stand-in for the OnekeyShare per-platform content hook.
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
    /**
     * ShareSDK passes a Platform and its share params instead.
     */
    void onShare(String platform, OnekeyShare share);
}
