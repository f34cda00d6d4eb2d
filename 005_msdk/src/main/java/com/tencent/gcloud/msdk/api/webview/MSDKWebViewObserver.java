package com.tencent.gcloud.msdk.api.webview;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * WebView results, implemented by the game.
 */
public interface MSDKWebViewObserver {

    void onWebViewOptNotify(MSDKRet webViewRet);
}
