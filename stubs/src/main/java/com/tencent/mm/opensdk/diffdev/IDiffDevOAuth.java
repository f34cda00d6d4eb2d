package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for the WeChat open SDK's QR sign-in (not served).
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();

    void detach();
}
