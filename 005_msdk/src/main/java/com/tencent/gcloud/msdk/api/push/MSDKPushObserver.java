package com.tencent.gcloud.msdk.api.push;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Push results, implemented by the game.
 */
public interface MSDKPushObserver {

    /**
     * @param pushRet an incoming message or notification
     */
    void onReceiveNotification(MSDKPushRet pushRet);

    /**
     * @param baseRet register, unregister, tag and account results
     */
    void onBaseRetNotify(MSDKRet baseRet);
}
