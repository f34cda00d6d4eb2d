/*
 * Every method is a static native binding, so this class keeps no Java state. Requests such as
 * openUrl, callJS and getEncodeUrl pass their options as separate arguments or as JSON strings.
 */
package com.tencent.gcloud.msdk.api.webview;

public class MSDKWebView {

    public static native void setWebViewObserver(MSDKWebViewObserver webviewObserver);

    public static native void openUrl(String url, int screenPortrait, boolean isStartBrowser, boolean isX5Close, String jsonStr, boolean isNeedEncode);

    public static native void callJS(String jsonStr);

    public static native String getEncodeUrl(String jsonStr);

    public static native void close();

    public static native void openAmsCenter(String openId, String accessToken, String payToken, String pf, String pfKey, String serverId, int screenType,  String extendsInfo);
}
