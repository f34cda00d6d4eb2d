package com.tencent.gcloud.msdk.api.login;

/**
 * Connect results, implemented by the game.
 */
public interface MSDKConnectObserver {

    /**
     * @param connectRet result of connect and unConnect
     */
    void onConnectNotify(MSDKLoginRet connectRet);
}
