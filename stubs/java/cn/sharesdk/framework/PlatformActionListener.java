// Stand-in for the ShareSDK share listener.
package cn.sharesdk.framework;

public interface PlatformActionListener {
    /**
     * ShareSDK's listener also has onError and onCancel.
     */
    void onComplete(String platform);
}
