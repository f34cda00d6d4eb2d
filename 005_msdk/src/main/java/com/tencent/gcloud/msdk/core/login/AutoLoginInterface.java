package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;

/**
 * A login plugin that restores the channel's saved login itself.
 */
public interface AutoLoginInterface {
    void autoLogin(MSDKLoginParams params);
}
