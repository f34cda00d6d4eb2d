package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Login results, implemented by the game.
 */
public interface MSDKLoginObserver {

    /**
     * @param loginRet result of login, auto-login, switch and wake-up login
     */
    void onLoginRetNotify(MSDKLoginRet loginRet);

    /**
     * @param baseRet result of logout and the other login calls
     */
    void onBaseRetNotify(MSDKRet baseRet);
}
