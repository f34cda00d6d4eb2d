package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * A channel's login plugin.
 */
public interface LoginInterface {
    void login(MSDKLoginParams params);

    void logout(MSDKBaseParams params);

    /**
     * QR-code login; channels without it only log the call.
     */
    default void qrLogin(String seqID, String sig, String random, long timestamp, String extra, String extraScope) {
        MSDKLog.d("[ " + seqID + " ] qrLogin is not supported by " + getClass().getSimpleName());
    }
}
