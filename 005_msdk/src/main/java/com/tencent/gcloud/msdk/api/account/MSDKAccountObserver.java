package com.tencent.gcloud.msdk.api.account;

/**
 * Account results (verify code, register status, reset password), implemented by the game.
 */
public interface MSDKAccountObserver {

    void onAccountNotify(MSDKAccountRet accountRet);
}
