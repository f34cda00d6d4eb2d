package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for the WeChat open SDK's QR sign-in listener (not served).
 */
public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
